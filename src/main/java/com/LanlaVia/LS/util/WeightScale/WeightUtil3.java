/*
 * Reads a scale that sends ASCII text over a serial port at 9600 baud and turns each reading into
 * a weight string. open starts a RecvThread that feeds onDataReceived. That method cuts a reading
 * between "=" and the next space, reverses it, strips the decimal point, stores it in weightValue
 * and passes it to procesData for the listener. Nothing is written to the device: setScaleTare and
 * setScalezero toggle a flag and capture the latest weightValue, so they rely on a reading having
 * arrived.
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

public class WeightUtil3 extends BaseScale {
    private String TAG = getClass().getSimpleName();
    private static WeightUtil3 weightUtil3;

    private WeightUtil3() {
    }

    /**
     * Synchronized lazy creation, so concurrent first calls share one instance.
     */
    public static synchronized WeightUtil3 getInstance() {
        if(weightUtil3 == null) {
            weightUtil3 = new WeightUtil3();
        }
        return weightUtil3;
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
                // Only the input stream is opened; mOutputStream stays unset because nothing is
                // sent to this scale.
                new RecvThread().start();
                init = true;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Reads up to 64 bytes and then sleeps 100 ms; any exception, including one from parsing, ends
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

    /**
     * 关闭串口
     */
    @Override
    public void close() {
        // Setting mSerialPort to null lets a later open reopen the port; the receive thread is not
        // interrupted.
        if (mSerialPort != null) {
            mSerialPort.close();
            try {
                mInputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            mSerialPort = null;
            stringBuffer.setLength(0);
            L.i(TAG, "友声电子称关闭串口成功");
            init = false;
        }
    }


    private synchronized void onDataReceived(byte[] bytes, int size) throws IndexOutOfBoundsException {

        // Decoded with the platform default charset and cut to size characters; for ASCII input
        // each byte gives one character.
        stringBuffer.append(new String(bytes).substring(0, size));
        int beginIndex = stringBuffer.indexOf("=");
        // The space is searched from the "=" onward; with no "=", beginIndex is -1 and the check
        // below rejects the match.
        int endIndex = stringBuffer.indexOf(" ", beginIndex);
        if (beginIndex >= 0 && beginIndex < endIndex) {
            String result = stringBuffer.substring(beginIndex + 1, endIndex);
            L.d(TAG, result);
            // The reading is reversed before cleaning: "=0.0521 " gives "0.0521", reversed
            // "1250.0", then "12500" once the point is removed.
            result = new StringBuffer(result).reverse().toString();
            // The whole buffer is cleared, dropping anything that arrived after the space.
            stringBuffer.setLength(0);
            result = result.replace(".", "")
                    .replace("=", "");
            weightValue = result.replace(" ", "");
            L.d("数据", result);
            if (listener != null) {
                listener.weight(procesData(result));
                L.d("返回数据数据", result);
                lastResult = result;
            }
        } else if (stringBuffer.length() > 100) {
            // More than 100 characters without "=": the listener gets null once and is then
            // cleared, so readings go unreported until setListener runs again.
            if (beginIndex == -1 && listener != null) {
                listener.weight(null);
                listener = null;
            }
        }

    }


    /******************************************************外部接口**********************************************************/

    @Override
    public boolean isTareStatus() {
        return isTareStatus;
    }

    /**
     * 设置皮重标志
     */
    @Override
    public void setTareStatus(boolean tareStatus) {
        isTareStatus = tareStatus;
    }

    @Override
    public boolean isZeroStatus() {

        return isZeroStatus;
    }

    /**
     * 设置归零标志
     */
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

    /**
     * 设置皮重：切换减皮状态，记录当前重量为皮重
     */
    @Override
    public void setScaleTare() {
        // Toggles the tare. The first call captures weightValue through Integer.valueOf, which
        // throws NumberFormatException if the last reading is not an integer string, and the next
        // call clears it. Nothing happens while no port is open.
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

    /**
     * 归零
     */
    @Override
    public void setScalezero() {
        // Same toggle for zero, with setZeroValue holding the captured reading.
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
