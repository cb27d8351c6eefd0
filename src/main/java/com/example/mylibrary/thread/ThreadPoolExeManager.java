/*
 * Runs tasks on one shared thread pool held by a lazily created singleton: callers fetch it with
 * getInstance and hand Runnables to execute, which silently ignores null.
 */
package com.example.mylibrary.thread;

import android.util.Log;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPoolExeManager {
    private static ThreadPoolExeManager manager;
    private BlockingQueue<Runnable> queue = new ArrayBlockingQueue<Runnable>(100);
    /**
     * Keeps 20 core threads and adds more, up to 100, only after the 100-slot queue fills; extra
     * threads end after 60 ms idle, and tasks beyond that are logged and dropped.
     */
    private ThreadPoolExecutor executor = new ThreadPoolExecutor(20, 100, 60, TimeUnit.MILLISECONDS, queue, new RejectedExecutionHandler() {
        @Override
        public void rejectedExecution(Runnable runnable, ThreadPoolExecutor threadPoolExecutor) {
            //报异常
            Log.e("ThreadPoolExeManager", threadPoolExecutor.toString());
        }
    });

    private ThreadPoolExeManager() {

    }

    public static ThreadPoolExeManager getInstance() {
        if (manager == null) {
            manager = new ThreadPoolExeManager();
        }
        return manager;
    }

    public void execute(Runnable runnable) {
        if (runnable != null) {
            executor.execute(runnable);
        }
    }
}
