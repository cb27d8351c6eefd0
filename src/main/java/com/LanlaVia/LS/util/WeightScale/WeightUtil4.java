/*
 * Reads a scale whose ASCII readings are separated by "\n\r" over a serial port at 9600 baud. A
 * RecvThread feeds onDataReceived, which takes the text between two delimiters and drops the
 * decimal point. It keeps a space-free copy in weightValue and hands the reading to procesData and
 * the listener. Tare and zero are never sent to the device; they toggle flags and capture
 * weightValue, so a reading must have arrived first.
 */
package com.LanlaVia.LS.util.WeightScale;

import android.serialport.SerialPort;
import android.serialport.SerialPortFinder;

import com.LanlaVia.LS.device.BaseScale;
import com.example.mylibrary.utils.L;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class WeightUtil4 extends BaseScale {
    private String TAG = getClass().getSimpleName();

    private static WeightUtil4 weightUtil4;

    private WeightUtil4() {
    }

    /**
     * Synchronized lazy creation, so concurrent first calls share one instance.
     */
    public static synchronized WeightUtil4 getInstance() {
        if (weightUtil4 == null) {
            weightUtil4 = new WeightUtil4();
        }
        return weightUtil4;
    }

    private boolean init;
    private String lastResult = null;
    SerialPort mSerialPort;
    InputStream mInputStream;
    OutputStream mOutputStream;
    SerialPortFinder spf;
    private WeightListener listener;
    StringBuffer stringBuffer = new StringBuffer();
    int readTime = 0;
    String readText = "";

    public boolean isInit() {
        return init;
    }

    public void setInit(boolean init) {
        this.init = init;
    }

    public void setListener(WeightListener listener) {
        this.listener = listener;
    }


    /**
     * 打开串口
     */
    @Override
    public void open(String tty) {
        reset();
        if (mSerialPort == null) {
            try {
                mSerialPort = new SerialPort(new File(tty), 9600, 0);
                mInputStream = mSerialPort.getInputStream();
                // Only the input stream is used; mOutputStream is never opened.
                new RecvThread().start();
                init = true;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Reads up to 64 bytes with a 100 ms pause; any exception from the read or from parsing ends
     * the thread.
     */
    private class RecvThread extends Thread {

        @Override
        public void run() {
            int size;
            byte[] buffer = new byte[64];
            while (!isInterrupted()) {
                if (mInputStream == null) {
                    return;
                }
                try {
                    size = mInputStream.read(buffer);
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
    public void close() {
        // Setting mSerialPort to null lets open run again; the thread is not interrupted and
        // mInputStream keeps its reference.
        if (mSerialPort != null) {
            mSerialPort.close();
            try {
                mInputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            mSerialPort = null;
            stringBuffer.setLength(0);
            L.i(TAG, "CAS电子秤关闭串口成功");
            init = false;
        }
    }


    private synchronized void onDataReceived(byte[] bytes, int size) throws IndexOutOfBoundsException {

        // Decoded with the platform default charset and cut to size characters, one per byte for
        // ASCII input.
        stringBuffer.append(new String(bytes).substring(0, size));

        L.d(TAG, stringBuffer.toString());
        // The delimiter is "\n\r" in that order. The end is searched two characters past the start
        // so the opening delimiter is not matched again.
        int beginIndex = stringBuffer.indexOf("\n\r");
        int endIndex = stringBuffer.indexOf("\n\r", beginIndex + 2);
        L.d(TAG, "beginIndex:" + beginIndex + "endIndex:" + endIndex);
        if (beginIndex >= 0 && beginIndex < endIndex) {
            // For example, "\n\r 1.250\n\r" gives " 1.250", then " 1250"; weightValue becomes
            // "1250" while procesData receives the text with its space.
            String result = stringBuffer.substring(beginIndex + 2, endIndex);
            // Deletion stops at the closing delimiter, which stays in the buffer as the opening
            // delimiter of the next reading.
            stringBuffer.delete(0, endIndex);
            result = result.replace(".", "");
            L.d("数据", result);
            weightValue = result.replace(" ", "");
            if (listener != null) {
                listener.weight(procesData(result));
                L.d("返回数据数据", result);
                lastResult = result;
            }
        } else if (stringBuffer.length() > 100) {
            // More than 100 characters with no delimiter at all: the listener gets null once and
            // is cleared, so reporting stops until setListener runs again.
            if (beginIndex == -1 && listener != null) {
                listener.weight(null);
                listener = null;
            }
        }

    }

    /******************************************************** API **********************************************************/

    @Override
    public boolean isTareStatus() {
        return isTareStatus;
    }

    @Override
    public void setTareStatus(boolean tareStatus) {
        isTareStatus = tareStatus;
    }

    @Override
    public boolean isZeroStatus() {

        return isZeroStatus;
    }

    @Override
    public void setZeroStatus(boolean zeroStatus) {
        isZeroStatus = zeroStatus;
    }

    @Override
    public int getSetTareValue() {
        return setTareValue;
    }

    @Override
    public void setSetTareValue(int setTareValue) {
        this.setTareValue = setTareValue;
    }

    @Override
    public int getSetZeroValue() {
        return setZeroValue;
    }

    @Override
    public void setSetZeroValue(int setZeroValue) {
        this.setZeroValue = setZeroValue;
    }

    @Override
    public void setScaleTare() {
        // Toggles the tare: the first call stores Integer.valueOf(weightValue), e.g. "1250" gives
        // 1250, and the next call resets it to 0. Non-integer text throws NumberFormatException.
        if (mSerialPort != null) {
            if (!isTareStatus) {
                isTareStatus = true;
                setTareValue = Integer.valueOf(weightValue);
            } else {
                isTareStatus = false;
                setTareValue = 0;
            }
        }
    }

    @Override
    public void setScalezero() {
        // Same toggle for zero; does nothing while no port is open.
        if (mSerialPort != null) {
            if (!isZeroStatus) {
                isZeroStatus = true;
                setZeroValue = Integer.valueOf(weightValue);
            } else {
                isZeroStatus = false;
                setZeroValue = 0;
            }
        }
    }

}
