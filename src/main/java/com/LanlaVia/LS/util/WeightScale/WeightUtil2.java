/*
 * Reads weights from a scale on a serial port at 9600 baud that sends ASCII text inside marked
 * frames. open writes a fixed start command and then starts a RecvThread, which feeds each read to
 * onDataReceived as hex text. A frame runs from the hex marker 0102 to 0304; nine bytes of it are
 * decoded to characters, the unit and decimal point stripped, and the result stored in
 * weightValue, while the listener receives procesData of the whole hex frame. Tare, zero and
 * weight state live in fields declared here, exposed through the overridden accessors and toggled
 * by setScaleTare and setScalezero.
 */
package com.LanlaVia.LS.util.WeightScale;

import android.serialport.SerialPort;
import android.serialport.SerialPortFinder;

import com.LanlaVia.LS.device.BaseScale;
import com.LanlaVia.LS.util.StringConvert;
import com.example.mylibrary.utils.L;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class WeightUtil2 extends BaseScale {
    private static WeightUtil2 weightUtil = null;

    private String TAG = getClass().getSimpleName();
    SerialPort mSerialPort;
    InputStream mInputStream;
    OutputStream mOutputStream;
    SerialPortFinder spf;
    private String lastResult = null;
    /**
     * volatile makes the receive thread's writes visible to setScaleTare and setScalezero on the
     * caller's thread.
     */
    private volatile String weightValue = "0";
    private boolean init;
    private WeightListener listener;
    private boolean isTareStatus = false;//皮重 状态位，true 为已设置皮重，false 恢复初始值
    private boolean isZeroStatus = false;//零点 状态位，true 为已设置零点，false 恢复初始值
    private int setTareValue = 0;//设置的皮重值
    private int setZeroValue = 0;//设置的零点值

    private WeightUtil2() {
    }


    public static synchronized WeightUtil2 getInstance() {
        if (weightUtil == null) {
            weightUtil = new WeightUtil2();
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
     * Holds hex text, two characters per byte, carried between reads.
     */
    StringBuffer stringBuffer = new StringBuffer();
    int readTime = 0;
    String readText = "";


    private synchronized void onDataReceived(final byte[] buffer, final int size) throws IndexOutOfBoundsException {
        String hex = StringConvert.bytes2HexString(buffer);
        // bytes2HexString covers all 64 bytes, so the substring keeps only size * 2 characters; a
        // 5-byte read adds 10.
        stringBuffer.append(hex.substring(0, size * 2));
        L.d(TAG, stringBuffer.toString());

        int beginIndex = stringBuffer.indexOf("0102");
        // The end search starts at beginIndex, so a 0304 before the opening marker is ignored.
        int endIndex = stringBuffer.indexOf("0304", beginIndex);

        L.d(TAG, "beginIndex:" + beginIndex + "endIndex:" + endIndex);

        if (beginIndex > -1 && beginIndex < endIndex) {
            // The frame keeps both markers; one shorter than 24 hex characters makes the data cut
            // below throw, which ends the receive thread through its catch.
            String frame = stringBuffer.substring(beginIndex, endIndex + 4);
            // The whole buffer is cleared, including any bytes received after the closing marker.
            stringBuffer.setLength(0);
            L.d("截取结果：", frame);
            //解析
            String weightField = frame.substring(6, 24);//截取01 和 0304 中间的数据部分
            //10进制
            int[] ints = stringHexToDec(splitTwoString(weightField));
            //ascii
            weightField = String.valueOf(decToASCII(ints));
            // The data part is the nine bytes after the marker and one further byte; hex
            // 2031322E3334306B67 reads as " 12.340kg", which repString and space removal turn into
            // 12340.
            L.d("结果转换：", weightField);
            //去除小数点
            String result = repString(weightField);
            weightValue = result.replace(" ", "");

            if (listener != null) {
                // The listener gets procesData of the full hex frame, markers included, not the
                // parsed weight.
                listener.weight(procesData(frame));
                L.d("返回数据数据", result);

                lastResult = frame;
            }

        } else if (stringBuffer.length() > 100 && beginIndex == -1 && listener != null) {
            listener.weight(null);
            listener = null;
        }


    }

    public void setListener(WeightListener listener) {
        this.listener = listener;
    }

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

    /**
     * 顶尖电子秤指令
     *
     * @param path
     */
    @Override
    public void open(String path) {
        reset();
        byte[] sendBytes = {0x3C, 0x50, 0x42, 0x3E, 0x09};

        if (mSerialPort == null) {
            try {
                mSerialPort = new SerialPort(new File(path), 9600, 0);
                mInputStream = mSerialPort.getInputStream();
                mOutputStream = mSerialPort.getOutputStream();
                //开启秤
                mOutputStream.write(sendBytes);
                mOutputStream.flush();
                // The receive thread starts only after the command has been written and flushed;
                // an IOException from the write skips both the thread and init.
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
            mSerialPort = null;
            stringBuffer.setLength(0);
            L.i(TAG, "顶尖电子秤关闭串口成功");
            init = false;
        }
    }


    /**
     * 截取重组字符&指令转换
     */
    public static String[] splitTwoString(String string) {
        // Cuts the text into two-character pieces, 2031 into 20 and 31; an odd length throws
        // StringIndexOutOfBoundsException on the last piece.
        String[] result = new String[string.length() / 2];
        int k = 0;
        int index = 0;
        for (int i = 0; i < string.length(); i = i + 2) {
            result[index] = string.substring(k, i + 2);
            k = i + 2;
            index++;
        }
        return result;
    }

    //16进制转10进制
    public static int[] stringHexToDec(String[] string) {
        // Each piece is parsed in base 16, so 6B gives 107; a non-hex piece throws
        // NumberFormatException.
        int[] decNumber = new int[string.length];
        for (int i = 0; i < decNumber.length; i++) {
            decNumber[i] = Integer.parseInt(string[i], 16);
        }
        return decNumber;
    }

    //10进制转字符
    public static char[] decToASCII(int[] decNumber) {
        // Each value is cast to a char, so 107 gives k.
        char[] ascii = new char[decNumber.length];
        for (int i = 0; i < ascii.length; i++) {
            ascii[i] = (char) decNumber[i];

        }
        return ascii;
    }

    //去除g和小数点
    public static String repString(String repString) {
        String result = "";
        // kg is checked first because it also contains g; text with neither unit returns an empty
        // string, which Integer.valueOf in setScaleTare would reject.
        if (repString.indexOf("kg") != -1) {
            result = repString.replace("kg", "")
                    .replace(".", "");
        } else if (repString.indexOf("g") != -1) {
            result = repString.replace("g", "")
                    .replace(".", "");
        }

        return result;
    }


    /**
     * These overrides expose the tare and zero fields declared here, which setScaleTare and
     * setScalezero update.
     */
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

    /**
     * 重写设置皮重方法
     */
    @Override
    public void setScaleTare() {
        // Does nothing with no port open; otherwise the first call stores weightValue as the tare,
        // 12340 for the text 12340, and the next call clears it to 0.
        if (mSerialPort != null) {
            if (!isTareStatus) {
                isTareStatus = true;
                // weightValue starts as "0", so taring before the first frame stores a tare of 0.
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
