/*
 * Static logger that writes each message to Logcat and queues a timestamped copy for a background
 * thread to append to a per-day file. d and i are suppressed when isDebug is false; e always logs.
 * The file side only runs after startOpenLogPrintThread, and until then lines wait in the bounded
 * queue.
 */
package com.example.mylibrary.utils;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 日志：输出到 Logcat，同时交给日志打印线程写入 log/yyyyMMdd.log
 */
public class L {
    private static final String TAG = "LS";
    public static boolean isDebug = true;
    /**
     * The queue holds at most 10000 lines. When it is full, offer drops the new line instead of
     * blocking the caller.
     */
    private static final LinkedBlockingQueue<String> queue = new LinkedBlockingQueue<>(10000);
    private static Thread printThread;

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (isDebug) {
            Log.d(tag, String.valueOf(msg));
            queue("D", tag, msg);
        }
    }

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        if (isDebug) {
            Log.i(tag, String.valueOf(msg));
            queue("I", tag, msg);
        }
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
        queue("E", tag, msg);
    }

    private static void queue(String level, String tag, String msg) {
        // The timestamp is taken when the line is queued, so it reflects logging time even if the
        // file write comes later.
        queue.offer(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date()) + " " + level + "/" + tag + ": " + msg);
    }

    /**
     * synchronized together with the null check means repeated calls start only one thread.
     */
    public static synchronized void startOpenLogPrintThread() {
        if (printThread != null) {
            return;
        }
        printThread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    try {
                        String line = queue.take();
                        // The directory and the dated file name are worked out again for each
                        // batch, so lines go to a new file once the date changes.
                        File dir = new File(FileUtil.getFileRootdir() + "log");
                        dir.mkdirs();
                        try (Writer w = new FileWriter(new File(dir, new SimpleDateFormat("yyyyMMdd").format(new Date()) + ".log"), true)) {
                            w.write(line + "\n");
                            // After the blocking take, everything else already queued is drained
                            // into the same open file, so a burst is written with one open and
                            // close.
                            for (String next; (next = queue.poll()) != null; ) {
                                w.write(next + "\n");
                            }
                        }
                    } catch (InterruptedException e) {
                        // An interrupt is the only way the loop ends. As a daemon thread, it does
                        // not keep the process alive.
                        return;
                    } catch (IOException e) {
                        // Lines already taken from the queue for this batch are not retried; the
                        // loop goes on with the next line.
                        Log.e(TAG, "日志写入失败:" + e.getMessage());
                    }
                }
            }
        }, "LogPrintThread");
        printThread.setDaemon(true);
        printThread.start();
    }
}
