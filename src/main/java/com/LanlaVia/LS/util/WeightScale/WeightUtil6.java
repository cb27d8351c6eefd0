/*
 * Reads a weight scale over a serial port at 9600 baud, turning its text frames into weight
 * readings for a listener. open() starts a RecvThread that reads in chunks of up to 64 bytes and
 * passes each one to onDataReceived, which appends it to a shared buffer until a frame marked by
 * "=0" and a later "=" is present. The frame's digits come in reverse order: they are flipped,
 * stripped of dots and spaces, stored as the inherited weightValue and reported. setScaleTare and
 * setScalezero toggle an offset taken from that stored reading, so they rely on open() and at
 * least one parsed frame.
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

public class WeightUtil6 extends BaseScale {
    private String TAG = getClass().getSimpleName();
    private static WeightUtil6 weightUtil6;
    private boolean init;
    private String lastResult = null;
    private WeightListener listener;

    SerialPort mSerialPort;
    SerialPortFinder spf;
    InputStream mInputStream;
    OutputStream mOutputStream;

    private WeightUtil6() {
    }

    /**
     * Lazily creates the one shared instance; the method is synchronized, so two threads calling
     * it first at the same time cannot each create one.
     */
    public static synchronized WeightUtil6 getInstance() {
        if (weightUtil6 == null) {
            weightUtil6 = new WeightUtil6();
        }
        return weightUtil6;
    }

    /**
     * Holds received text across reads, since a frame may be split over several reads; it is
     * emptied after each parsed frame and on close.
     */
    StringBuffer stringBuffer = new StringBuffer();
    int readTime = 0;
    String readText = "";

    public boolean isInit() {
        return init;
    }

    public void setInit(boolean init) {
        this.init = init;
    }

    private synchronized void onDataReceived(final byte[] buffer, final int size) throws IndexOutOfBoundsException {

        // The whole 64-byte array is decoded and then cut to size characters, so bytes left over
        // from an earlier, longer read are dropped; this matches the bytes read only for
        // single-byte text such as ASCII.
        stringBuffer.append(new String(buffer).substring(0, size));

        L.d(TAG, stringBuffer.toString());

        int beginIndex = stringBuffer.indexOf("=0");
        // When "=0" is absent this search starts at 0, so the beginIndex >= 0 test below is what
        // rejects the frame.
        int endIndex = stringBuffer.indexOf("=", beginIndex + 1);

        L.d(TAG, "beginIndex:" + beginIndex + "endIndex:" + endIndex);

        if (beginIndex >= 0 && beginIndex < endIndex) {
            // At least 14 characters must follow beginIndex; otherwise substring throws, the
            // exception reaches RecvThread's catch, and the buffer is kept so a later read can
            // complete the frame.
            String result = stringBuffer.substring(beginIndex + 1, beginIndex + 15);
            L.d(TAG, result);
            result = result.substring(0, 7);
            L.d(TAG, result);
            // The scale sends the digits in reverse order
            StringBuffer value = new StringBuffer(result);
            // Example: the text "03.2100" after "=" reverses to "0012.30", and removing the dot
            // gives "001230".
            value = value.reverse();
            result = value.toString().replace(".", "").replaceAll(" ", "");
            stringBuffer.setLength(0);
            L.d("", result);
            result = result.replace(" ", "");
            weightValue = result;
            if (listener != null) {
                listener.weight(procesData(result));
                L.d("" , result);
                lastResult = result;
            }
        } else {
            // Past 100 buffered characters with no "=0", the listener gets one null and is then
            // dropped, so no more readings are delivered until setListener is called again.
            if (stringBuffer.length() > 100) {
                if (beginIndex == -1) {
                    if (listener != null) {
                        listener.weight(null);
                        listener = null;
                    }
                }
            }
        }
    }

    public void setListener(WeightListener listener) {
        this.listener = listener;
    }

    @Override
    public void open(String device) {
        // A second open() while a port is held changes nothing; init becomes true only once the
        // port has opened and the thread has started.
        reset();
        if (mSerialPort == null) {
            try {
                /* Create a receiving thread */
                mSerialPort = new SerialPort(new File(device), 9600, 0);
                mInputStream = mSerialPort.getInputStream();
                new RecvThread().start();
                init = true;
            } catch (IOException e) {
                e.printStackTrace();
                L.e(TAG, "串口打开失败！");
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
            mInputStream = null;//结束接收线程
            mSerialPort = null;
            stringBuffer.setLength(0);
            L.i(TAG, "G360电子秤关闭串口成功");
            init = false;
        }
    }

    private class RecvThread extends Thread {
        @Override
        public void run() {
            byte[] buffer = new byte[64];
            // The loop ends once close() sets mInputStream to null; read and sleep exceptions are
            // only printed, so the loop keeps going until then.
            while (!isInterrupted() && mInputStream != null) {
                try {
                    final int size = mInputStream.read(buffer);

                    if (size > 0) {
                        onDataReceived(buffer, size);
                    }
                    // Waits 100 ms after each read, so data collects in the port between reads.
                    sleep(100);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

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
        if (mSerialPort != null) {
            // Tare toggles: the first call takes the stored reading as the tare offset and the
            // next call clears it to 0; Integer.valueOf throws NumberFormatException if the stored
            // reading is not a plain integer.
            if (isTareStatus == false) {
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
        if (mSerialPort != null) {
            // Zeroing toggles the same way, saving or clearing setZeroValue; both toggles do
            // nothing while no port is open.
            if (isZeroStatus == false) {
                isZeroStatus = true;
                setZeroValue = Integer.valueOf(weightValue);
            } else {
                isZeroStatus = false;
                setZeroValue = 0;
            }
        }
    }

}
