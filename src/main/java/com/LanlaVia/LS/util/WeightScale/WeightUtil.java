/*
 * Reads weights from a scale on a serial port at 9600 baud. open starts a RecvThread that polls
 * the input stream and passes each read to onDataReceived, which buffers the text, cuts a frame
 * between two \n\r markers and keeps its first six characters, spaces removed, as the weight. That
 * value goes to the inherited weightValue and, through procesData, to the listener when one is
 * set. setScaleTare and setScalezero each toggle between capturing weightValue as an integer and
 * clearing it to 0.
 */
package com.LanlaVia.LS.util.WeightScale;

import android.serialport.SerialPort;
import android.serialport.SerialPortFinder;
import android.util.Log;

import com.LanlaVia.LS.device.BaseScale;
import com.example.mylibrary.utils.L;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class WeightUtil extends BaseScale {
    private static WeightUtil weightUtil = null;

    private String TAG = getClass().getSimpleName();
    SerialPort mSerialPort;
    InputStream mInputStream;
    OutputStream mOutputStream;
    SerialPortFinder spf;
    private String lastResult = null;

    /**
     * True after a successful open, false after close.
     */
    private boolean init;
    private WeightListener listener;

    private WeightUtil() {
    }


    public static synchronized WeightUtil getInstance() {
        if (weightUtil == null) {
            weightUtil = new WeightUtil();
        }
        return weightUtil;
    }

    public boolean isInit() {
        return init;
    }

    public void setInit(boolean init) {
        this.init = init;
    }

    /**
     * Text carried between reads, so a frame split across several reads is joined before parsing.
     */
    StringBuffer stringBuffer = new StringBuffer();
    int readTime = 0;
    String readText = "";


    private synchronized void onDataReceived(final byte[] buffer, final int size) throws IndexOutOfBoundsException {
        // All 64 bytes are decoded but only the first size characters are kept, which for
        // single-byte text are the bytes just read.
        stringBuffer.append(new String(buffer).substring(0, size));
        L.d(TAG, stringBuffer.toString());

        int beginIndex = stringBuffer.indexOf("\n\r");
        // For \n\r001250\n\r the markers sit at 0 and 8, so the frame is 001250.
        int endIndex = stringBuffer.indexOf("\n\r", beginIndex + 2);

        L.d(TAG, "beginIndex:" + beginIndex + "endIndex:" + endIndex);

        if (beginIndex >= 0 && beginIndex < endIndex) {

            String frame = stringBuffer.substring(beginIndex + 2, endIndex);
            // Deleting only up to endIndex keeps the closing marker as the next frame's opening
            // one; text before the first marker is dropped.
            stringBuffer.delete(0, endIndex);
            L.d("数据", frame);
            // The first six characters are the weight field, with spaces removed. A frame shorter
            // than six characters, such as an empty line, holds no weight and is skipped.
            if (frame.length() < 6) {
                return;
            }
            String result = frame.substring(0, 6);
            result = result.replace(" ", "");
            weightValue = result;
            if (listener != null) {
                listener.weight(procesData(result));
                L.d("返回数据数据", os.getWeight());

                lastResult = result;
            }

        } else if (stringBuffer.length() > 100 && beginIndex == -1 && listener != null) {
            listener.weight(null);
            listener = null;
        }


    }

    public void setListener(WeightListener listener) {
        this.listener = listener;
    }

    /**
     * Reads up to 64 bytes, pauses 100 ms, and ends when the stream is null or any exception
     * occurs, including an interrupt during sleep.
     */
    private class RecvThread extends Thread {
        @Override
        public void run() {
            byte[] buffer = new byte[64];
            while (!isInterrupted()) {
                try {
                    if (mInputStream == null)
                        return;
                    int size = mInputStream.read(buffer);
                    if (size > 0) {
                        onDataReceived(buffer, size);
                    }
                    sleep(100);
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            }
        }
    }

    @Override
    public void open(String path) {
        reset();
        // An already open port is kept; a failed open leaves mSerialPort null and init unchanged.
        if (mSerialPort == null) {
            try {
                mSerialPort = new SerialPort(new File(path), 9600, 0);
                mInputStream = mSerialPort.getInputStream();
                new RecvThread().start();
                init = true;
            } catch (IOException e) {
                e.printStackTrace();
                Log.e(TAG, "串口打开失败！");
            }
        }
    }

    @Override
    public void close() {
        if (mSerialPort != null) {
            mSerialPort.close();
            try {
                mInputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            mSerialPort = null;
            stringBuffer.setLength(0);
            Log.i(TAG, "大华电子秤关闭串口成功");
            init = false;
        }
    }


    /**
     * 重写设置皮重方法
     */
    @Override
    public void setScaleTare() {
        if (mSerialPort != null) {
            if (!isTareStatus) {
                isTareStatus = true;
                // With weightValue 001250 the tare becomes 1250.
                setTareValue = Integer.valueOf(weightValue);//获取当前称重值设置为皮重值
            } else {
                isTareStatus = false;
                setTareValue = 0;
            }


        }
    }

    /**
     * 重写设置零点方法
     */
    @Override
    public void setScalezero() {
        if (mSerialPort != null) {
            if (!isZeroStatus) {
                isZeroStatus = true;
                setZeroValue = Integer.valueOf(weightValue);//获取当前称重值设置为零点值
            } else {
                isZeroStatus = false;
                setZeroValue = 0;
            }

        }
    }


}
