/*
 * Keeps the most recent card number from a serial card reader in a process-wide singleton. open
 * starts a background thread that reads lines and stores each non-blank one, trimmed, as cardNo.
 * getCardNo returns that value only after setInit(true) has been called.
 */
package com.LanlaVia.LS.util;

import android.serialport.SerialPort;

import com.example.mylibrary.utils.L;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * 串口读卡器：读卡器每刷一次卡发送一行卡号（回车换行结束），保存最近一次的卡号
 */
public class ReadCardUtil {
    private static final String TAG = "ReadCardUtil";
    private static final ReadCardUtil instance = new ReadCardUtil();
    /**
     * Both fields are volatile because the reader thread writes cardNo while other threads read it
     * and toggle init.
     */
    private volatile boolean init;
    private volatile String cardNo;

    private ReadCardUtil() {
    }

    public static ReadCardUtil getInstance() {
        return instance;
    }

    public void setInit(boolean init) {
        this.init = init;
    }

    /**
     * 最近一次刷卡的卡号；读卡器未初始化时为 null
     */
    public String getCardNo() {
        // cardNo is not cleared after it is read, so the same number keeps coming back until
        // another card is swiped.
        return init ? cardNo : null;
    }

    /**
     * 打开读卡器串口并开始读卡
     */
    public boolean open(String port, int baud) {
        final SerialPort serialPort;
        try {
            serialPort = new SerialPort(new File(port), baud, 0);
        } catch (IOException | SecurityException e) {
            L.e(TAG, "读卡器串口打开失败:" + port + " " + e.getMessage());
            return false;
        }
        // Each successful open starts a new reader thread named after the port. The thread ends
        // when readLine returns null or throws IOException.
        new Thread(new Runnable() {
            @Override
            public void run() {
                BufferedReader reader = new BufferedReader(new InputStreamReader(serialPort.getInputStream()));
                try {
                    String line;
                    while ((line = reader.readLine()) != null) {
                        // Blank lines are skipped so they never replace the last card number.
                        if (!line.trim().isEmpty()) {
                            cardNo = line.trim();
                            L.i(TAG, "读取到卡号:" + cardNo);
                        }
                    }
                } catch (IOException e) {
                    L.e(TAG, "读卡结束:" + e.getMessage());
                }
            }
        }, "ReadCard-" + port).start();
        return true;
    }
}
