/*
 * Reads a scale whose ASCII readings are separated by "\r\n" over a serial port at 9600 baud. A
 * RecvThread polls the input and passes each chunk to onDataReceived, which keeps text in
 * stringBuffer until two delimiters are present. It then extracts the reading, stores an
 * integer-ready copy in weightValue and passes the reading to procesData for the listener. Nothing
 * is written to the device: tare and zero toggle flags and capture weightValue, so a reading must
 * have arrived before they are used.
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

public class WeightUtil5 extends BaseScale {
    private String TAG = getClass().getSimpleName();
    private static WeightUtil5 weightUtil5;

    private WeightUtil5() {
    }

    /**
     * Synchronized lazy creation, so concurrent first calls share one instance.
     */
    public static synchronized WeightUtil5 getInstance() {
        if(weightUtil5 == null) {
            weightUtil5 = new WeightUtil5();
        }
        return weightUtil5;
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

    @Override
    public void open(String tty) {
        // reset() precedes the null check, so it runs even when a port is already held and the
        // rest of open is skipped.
        reset();
        if (mSerialPort == null) {
            try {
                mSerialPort = new SerialPort(new File(tty), 9600, 0);
                mInputStream = mSerialPort.getInputStream();
                // Only the input stream is opened; mOutputStream is never set.
                new RecvThread().start();
                init = true;
            } catch (IOException e) {
                e.printStackTrace();
                L.e(TAG,"串口打开失败！");
            }
        }
    }


    /**
     * Reads up to 64 bytes and then sleeps 100 ms; any exception, including a parse failure in
     * onDataReceived, ends the thread.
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
        // Setting mSerialPort to null lets open run again and stringBuffer is emptied; the thread
        // is not interrupted and mInputStream keeps its reference.
        if (mSerialPort != null) {
            mSerialPort.close();
            try {
                mInputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            mSerialPort = null;
            stringBuffer.setLength(0);
            L.i(TAG,"顶尖电子秤关闭串口成功");
            init = false;
        }
    }


    private synchronized void onDataReceived(byte[] bytes, int size) throws IndexOutOfBoundsException {

        // Decoded with the platform default charset and cut to size characters, one per byte for
        // ASCII input.
        stringBuffer.append(new String(bytes).substring(0, size));
        L.d(TAG, stringBuffer.toString());
        int beginIndex = stringBuffer.indexOf("\r\n");
        // The end is searched two characters past the start so the opening delimiter is not
        // matched again; until a second "\r\n" arrives nothing is parsed.
        int endIndex = stringBuffer.indexOf("\r\n", beginIndex + 2);
        L.d(TAG, "beginIndex:"+beginIndex+"endIndex:"+endIndex);
        if (beginIndex >= 0 && beginIndex < endIndex) {
            // The payload starts four characters after the delimiter, skipping the two characters
            // that follow "\r\n": "\r\nAB0.500\r\n" gives "0.500"; weightValue drops the decimal point
            // ("0500") so that tare and zero can take it as an integer, as in WeightUtil4. A line
            // too short for the two characters, such as an empty one, holds no weight and is skipped.
            String result = stringBuffer.substring(Math.min(beginIndex + 4, endIndex), endIndex);
            // Deletion stops at the closing delimiter, which then opens the next reading. It comes
            // before the empty check, so an empty line is still consumed.
            stringBuffer.delete(0, endIndex);
            if (result.isEmpty()) {
                return;
            }
            L.d("数据", result);
            weightValue = result.replace(" ", "").replace(".", "");
            // lastResult is updated only when a listener is set; weightValue is updated either
            // way.
            if(listener!=null){
                listener.weight(procesData(result));
                L.d("返回数据数据", result);
                lastResult = result;
            }

        } else if (stringBuffer.length() > 100 ) {
            // More than 100 characters with no "\r\n": the listener gets null once and is cleared,
            // so readings go unreported until setListener runs again.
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
        // Each call toggles the tare: the first stores weightValue as tare, the second resets it
        // to 0.
        if (mSerialPort != null) {
            if (!isTareStatus) {
                isTareStatus = true;
                // Integer.valueOf turns "0500" into 500 but throws NumberFormatException for text
                // that is not an integer.
                setTareValue = Integer.valueOf(weightValue);
            } else {
                isTareStatus = false;
                setTareValue = 0;
            }
        }
    }

    @Override
    public void setScalezero() {
        // Toggles zero the same way: the first call captures weightValue as setZeroValue, the next
        // resets it to 0; nothing happens while no port is open.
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
