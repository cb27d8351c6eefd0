/*
 * Drives a scale over a serial port whose frames arrive as binary and are handled as hex text.
 * open sends a fixed five-byte start sequence and starts a RecvThread, which reads up to 64 bytes
 * at a time and passes them to onDataReceived. That method collects hex digits in stringBuffer,
 * cuts out one frame between consecutive "ab" markers, decodes weight, tare and status with
 * toValueString and isStable, and reports through the listener. setScaleTare and setScalezero
 * write fixed command frames to the same port, so they do nothing until open has succeeded, and
 * close releases the port and resets init.
 */
package com.LanlaVia.LS.util.WeightScale;

import android.serialport.SerialPort;
import android.serialport.SerialPortFinder;
import android.util.Log;

import com.LanlaVia.LS.device.BaseScale;
import com.LanlaVia.LS.device.DeviceInstance;
import com.LanlaVia.LS.util.StringConvert;
import com.example.mylibrary.utils.GsonUtil;
import com.example.mylibrary.utils.L;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class WeightUtil2OS extends BaseScale {
    private String TAG = getClass().getSimpleName();
    public SerialPort mSerialPort;
    InputStream mInputStream;
    OutputStream mOutputStream;
    public Thread thread;
    private WeightUtil2OS() {
    }

    /**
     * Holder idiom: the instance is built when WeightUtilHolder is first loaded, which the JVM
     * does once, so no locking is needed.
     */
    public static WeightUtil2OS getInstance() {
        return WeightUtil2OS.WeightUtilHolder.instance;
    }
    private static class WeightUtilHolder {
        private static final WeightUtil2OS instance = new WeightUtil2OS();

    }

    private boolean init;
    SerialPortFinder spf;
    private WeightListener listener;
    /**
     * Holds hex text across reads, since one frame can span several 64-byte reads; it is appended
     * to only inside the synchronized onDataReceived.
     */
    StringBuffer stringBuffer = new StringBuffer();
    int readTime = 0;
    String readText = "";
    public void setListener(WeightListener listener) {
        this.listener = listener;
    }


    public boolean isInit() {
        return init;
    }

    public void setInit(boolean init) {
        this.init = init;
    }

    /**
     * 打开串口
     */
    @Override
    public void open(String tty) {
        // reset() comes before the port check, so it runs even when a port is already open.
        reset();
        byte[] init = new byte[5];
        init[0] = 0x3C;
        init[1] = 0x44;
        init[2] = 0x42;
        init[3] = 0x3E;
        init[4] = 0x09;
        // A second open while a port is held is ignored, which keeps the first device and thread.
        if (mSerialPort == null) {
            try {
                mSerialPort = new SerialPort(new File(tty), 9600, 0);
                mInputStream = mSerialPort.getInputStream();
                mOutputStream = mSerialPort.getOutputStream();
                // The start sequence goes out before the thread is created; an exception here
                // skips the thread start and leaves init false.
                mOutputStream.write(init);
                mOutputStream.flush();
                thread =  new RecvThread();
                thread.start();
                this.init = true;
            } catch (IOException e) {
                e.printStackTrace();
                Log.e(TAG, "串口打开失败！");
            }
        }
    }

    /**
     * Works like open(String) but takes the path and baud rate from the device and does not call
     * reset(). A non-numeric baud rate makes Integer.parseInt throw NumberFormatException, which
     * the IOException handler does not catch.
     */
    public void open(DeviceInstance device) throws IOException {
        byte[] init = new byte[5];
        init[0] = 0x3C;
        init[1] = 0x44;
        init[2] = 0x42;
        init[3] = 0x3E;
        init[4] = 0x09;
        if (mSerialPort == null) {
            try {
                mSerialPort = new SerialPort(new File(device.getPort()), Integer.parseInt(device.getBaudrate()), 0);
                mInputStream = mSerialPort.getInputStream();
                mOutputStream = mSerialPort.getOutputStream();
                mOutputStream.write(init);
                mOutputStream.flush();
                thread =  new RecvThread();
                thread.start();
                this.init = true;
            } catch (IOException e) {
                e.printStackTrace();
                Log.e(TAG, "串口打开失败！");
            }
        }
    }

    /**
     * Polls the stream with a 100 ms pause after each read, passing on only reads with a positive
     * count. Any exception, including a parse failure thrown out of onDataReceived, ends the
     * thread for good.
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
    public void setScaleTare() {
        // The fixed command frame is written only while a port is open; a write failure is logged
        // and otherwise ignored.
        byte[] TareBuf = StringConvert.hexStringToBytes2("AB00000000800400000000002F");
        if (mSerialPort != null) {
            try {
                mOutputStream.write(TareBuf);
                mOutputStream.flush();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    @Override
    public void setScalezero() {
        byte[] ZeroBuf = StringConvert.hexStringToBytes2("AB00000000800300000000002E");
        if (mSerialPort != null) {
            try {
                mOutputStream.write(ZeroBuf);
                mOutputStream.flush();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 关闭串口
     */
    @Override
    public  void close() {
        // The port is closed before its streams, and only mSerialPort is set to null; the receive
        // thread is not interrupted here.
        if (mSerialPort != null) {
            mSerialPort.close();
            try {
                mInputStream.close();
                mOutputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            mSerialPort = null;
            stringBuffer.setLength(0);
            Log.i(TAG,"顶尖电子秤关闭串口成功");
            init = false;
        }
    }


    private synchronized void onDataReceived(byte[] bytes, int size) throws IndexOutOfBoundsException {

        // The whole 64-byte buffer is converted, then only the first size*2 characters are kept,
        // two hex digits per byte actually read.
        String hex = StringConvert.bytesToHexString(bytes);
        stringBuffer.append(hex.substring(0, size * 2));
        L.d(TAG, stringBuffer.toString());
        // A frame runs from the first "ab" up to the next "ab" found at least two characters
        // later. Until that second marker arrives nothing is parsed and the buffer keeps growing.
        int beginIndex = stringBuffer.indexOf("ab");
        int endIndex = stringBuffer.indexOf("ab", beginIndex + 2);
        if (beginIndex > -1 && beginIndex < endIndex) {
            String result = stringBuffer.substring(beginIndex, endIndex);
            // 46 characters is a 23-byte frame with no tare. Characters 34..42 give the signed
            // weight, e.g. "000001f4" gives "500"; 38..42 are parsed only for the log.
            if (result.length() == 46) {
                L.d(TAG, "46位 截取结果："+result);
                String strReadValue = result.substring(38, 42);
                String strWeightData = result.substring(34, 42);
                int readValue = Integer.parseInt(strReadValue, 16);
                L.d(TAG, "读值：" + readValue);
                if (listener != null) {
                    os.setWeight(toValueString(strWeightData));
                    os.setTareStatus("0");
                    os.setTare("0");
                    // A frame that fails isStable has its weight replaced by "overflow", which
                    // then takes part in the comparison below like any other weight.
                    if(!isStable(result)){
                        os.setWeight("overflow");
                    }
                    // The same weight seen again more than 500 ms after cacheOs recorded it counts
                    // as stable. For example, 500 and then 500 at +600 ms gives "1", while 500 and
                    // then 510 restarts the timer and gives "0".
                    if (os.getWeight().equals(cacheOs.getWeight())) {
                        if (System.currentTimeMillis() - cacheOs.getTime() > 500) {
                            os.setStable("1");
                        } else {
                            os.setStable("0");
                        }
                    } else {
                        cacheOs.setWeight(os.getWeight());
                        cacheOs.setTime(System.currentTimeMillis());
                        os.setStable("0");
                    }
                    // The choice uses the flag saved from the previous frame. After a frame goes
                    // out with "1", later frames report null until one frame with "0" has passed,
                    // so the first frame after a change is null too.
                    if ("1".equals(cacheOs.getStable())) {
                        listener.weight(null);
                    } else {
                        listener.weight(os);
                    }
                    cacheOs.setStable(os.getStable());
                    L.d("返回数据数据", GsonUtil.creatserializeNullsGson().toJson(os));
                }
            }
            // 62 characters is a 31-byte frame that also carries a tare: characters 46..50 are
            // read as unsigned hex, e.g. "01f4" gives 500, and tare status becomes "1".
            if (result.length() == 62) {
                L.d(TAG, "62位 截取结果："+result);
                String strReadValue = result.substring(38, 42);
                String strTare= result.substring(46,50);
                String strWeightData = result.substring(34, 42);
                int readValue = Integer.parseInt(strReadValue, 16);
                int Tare = Integer.parseInt(strTare, 16);
                L.d(TAG, "读值：" + readValue +" 皮重："+Tare);
                if (listener != null) {
                    os.setWeight(toValueString(strWeightData));
                    os.setTareStatus("1");
                    os.setTare(String.valueOf(Tare));
                    if(!isStable(result)){
                        os.setWeight("overflow");
                    }
                    if (os.getWeight().equals(cacheOs.getWeight())) {
                        if (System.currentTimeMillis() - cacheOs.getTime() > 500) {
                            os.setStable("1");
                        } else {
                            os.setStable("0");
                        }
                    } else {
                        cacheOs.setWeight(os.getWeight());
                        cacheOs.setTime(System.currentTimeMillis());
                        os.setStable("0");
                    }
                    if ("1".equals(cacheOs.getStable())) {
                        listener.weight(null);
                    } else {
                        listener.weight(os);
                    }
                    cacheOs.setStable(os.getStable());
                    L.d("返回数据数据", GsonUtil.creatserializeNullsGson().toJson(os));
                }
            }
            // Cleared after every delimited frame, whatever its length, so frames of other lengths
            // are dropped along with the text from the second marker on.
            stringBuffer.setLength(0);

        } else if (stringBuffer.length() > 100) {
            if (beginIndex == -1 && listener != null) {
                os.setWeight("404");
                os.setTare("404");
                os.setTareStatus("0");
                os.setStable("2");
                listener.weight(os);
                listener = null;
            }
        }

    }

    /**
     * Parses the last four hex digits of the field as the value. An "80" in the first four digits
     * makes it negative: "00800123" gives "-291", and "00000180" gives "384".
     */
    public static String toValueString(String weightField) {
        // The "80" test is textual over the first four characters, so "0800" also counts as
        // negative.
        String subValue = weightField.substring(4, weightField.length());
        return weightField.substring(0, 4).indexOf("80") != -1 ? "-"+String.valueOf(Integer.parseInt(subValue, 16))
                : String.valueOf(Integer.parseInt(subValue, 16)) ;
    }

    /**
     * 判断是否稳定，根据状态值
     * @return true为稳定
     */
    public static boolean isStable(String frame) {
 //二进制logo位数为从右向左读，例如0,8两个，从右向左写为01
        int status = Integer.parseInt(frame.substring(24, 28), 16);
        // Characters 24..28 hold a status word. After reversal, index 1 of the binary string is
        // bit 1 (value 2). For example, "0006" gives "110", reversed to "011"; bit 1 is set, so
        // the result is false. A status of 0 or 1 has no bit 1 and counts as stable.
        String binary = Integer.toBinaryString(status);
        String reversed = new StringBuffer(binary).reverse().toString();

        String bit1 = reversed.length() > 1 ? reversed.substring(1, 2) : "0";
        return !bit1.equals("1");
    }
}
