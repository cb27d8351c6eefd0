/*
 * Talks to a weight scale over a serial port at 9600 baud, decoding its binary frames and sending
 * tare and zero commands. open() gets both streams and starts a RecvThread; each read goes to
 * onDataReceived, which turns the bytes into uppercase hex text and looks for a frame between the
 * markers "0102" and "0304". From that frame it takes the weight and tare as ASCII digits and a
 * status byte with stable and tare bits. It scales both values by 1000, loads them into the
 * inherited os object and hands it to the listener, sending null for an unchanged stable reading
 * or a read with no frame. The latest weight text and tare bit are kept so setScaleTare can choose
 * and build its command.
 */
package com.LanlaVia.LS.util.WeightScale;

import android.serialport.SerialPort;
import android.util.Log;

import com.LanlaVia.LS.device.BaseScale;
import com.example.mylibrary.utils.L;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class WeightUtil8 extends BaseScale {
    private static final String TAG = WeightUtil8.class.getSimpleName();
    private WeightListener listener;

    public SerialPort serialPort;
    public InputStream inputStream;
    public OutputStream outputStream;
    private boolean init;
    private String last_weight = null;//质量
    /**
     * Set from the status byte of every parsed frame; setScaleTare uses it to choose which command
     * to send.
     */
    private boolean isTare = false;//是否去皮
    /**
     * The ASCII weight text from the newest frame, before scaling; setScaleTare sends it back as
     * the tare value.
     */
    private String latestWeight = "0";//最新重量

    private WeightUtil8() {
    }

    /**
     * The nested holder class is initialised only on the first getInstance() call, and JVM class
     * initialisation makes that creation happen once even across threads.
     */
    private static class WeightUtilHolder {
        private final static WeightUtil8 instance = new WeightUtil8();
    }

    public static WeightUtil8 getInstance() {
        return WeightUtilHolder.instance;
    }

    public void setListener(WeightListener weightListener) {
        listener = weightListener;
    }

    public boolean isInit() {
        return init;
    }

    public void setInit(boolean init) {
        this.init = init;
    }

    @Override
    public void open(String device) {
        reset();
        if (serialPort == null) {
            try {
                /* Create a receiving thread */
                serialPort = new SerialPort(new File(device), 9600, 0);
                inputStream = serialPort.getInputStream();
                outputStream = serialPort.getOutputStream();
                outputStream.write(new byte[]{});
                outputStream.flush();
                outputStream.write(new byte[]{});
                outputStream.flush();
                init = true;
                new RecvThread().start();
                L.i(TAG, "");
            } catch (Exception e) {
                L.e(TAG, "" + e.getMessage());
            }
        }
    }

    @Override
    public void close() {
        if (serialPort != null) {
            serialPort.close();
            try {
                inputStream.close();
                outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            serialPort = null;
            init = false;
        }
    }

    /**
     * Each read is decoded on its own: a frame must arrive whole within one read of up to 64
     * bytes, or that read is reported as having no frame.
     */
    private class RecvThread extends Thread {
        @Override
        public void run() {
            byte[] buffer = new byte[64];
            L.i(TAG, "");
            while (!isInterrupted() && inputStream != null) {
                try {
                    final int size = inputStream.read(buffer);
                    if (size > 0) {
                        onDataReceived(buffer, size);
                    }
                    sleep(100);
                } catch (IOException e) {
                    e.printStackTrace();
                    // An IOException, as when the stream is closed, ends the loop; close() does
                    // not null inputStream, so this break is how the thread stops.
                    break;
                } catch (InterruptedException | RuntimeException e) {
                    e.printStackTrace();//帧不完整或不是数字时丢弃该帧，继续接收
                }
            }
        }
    }

    /**
     * DEC字符串转ASCII码
     *
     * @param decs DEC字符串
     * @return ASCII码
     */
    public static char[] decToASCII(int[] decs) {
        // Each int is cast straight to a char; the values from stringHexToDec lie in 0 to 255.
        char[] chars = new char[decs.length];
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) decs[i];
        }
        return chars;
    }

    /**
     * 16进制的字符串表示转成字节数组
     * hexString 16进制格式的字符串
     * byte[]字节数组
     */
    public byte[] hexString2bytes(String hex) {
        if ((hex == null) || (hex.isEmpty()) || (hex.length() <= 0)) return null;
        // Odd-length input gets a leading zero, e.g. "4e2" becomes "04e2" and gives bytes {0x04,
        // 0xE2}; null or empty input returns null.
        if (hex.length() % 2 == 1) hex = "0" + hex;
        byte[] result = new byte[hex.length() / 2];
        String[] hexs = new String[hex.length() / 2];
        int index_hexs = 0;
        for (int i = 0; i < hex.length(); i += 2) {
            hexs[index_hexs] = hex.substring(i + 0, i + 2);
            index_hexs++;
        }
        for (int i = 0; i < result.length; i++) {
            result[i] = (byte) Integer.parseInt(hexs[i], 16);
        }
        return result;
    }

    @Override
    public void setScaleTare() {
        byte[] tare0 = {};
        if (serialPort != null && outputStream != null) {
            try {
                Log.v(TAG, "setScaleTare");
                // When the last frame showed tare active, tare0 is sent instead of a value
                // command.
                if (isTare) {
                    outputStream.write(tare0);
                } else {
                    // The command starts with 0x1b, 2, 1; bytes 3 to 6 hold the tare in grams,
                    // big-endian and right-aligned.
                    byte[] tare1 = new byte[7];
                    tare1[0] = 0x1b;
                    tare1[1] = 2;
                    tare1[2] = 1;
                    float weight = Float.valueOf(latestWeight.replace("", "")) * 1000;
                    // The cast truncates, e.g. "1.2345" gives 1234.5, which becomes 1234.
                    int tareValue = (int) weight;
                    Log.i(TAG, "cash:" + tareValue);
                    Log.i(TAG, "HEX cash:" + Integer.toHexString(tareValue));
                    byte[] tareBytes = hexString2bytes(Integer.toHexString(tareValue));
                    for (int i = 0; i < tareBytes.length; i++) {
                        // Example: latestWeight "1.250" gives 1250 = 0x4E2, the bytes {0x04,
                        // 0xE2}, and so the command 1b 02 01 00 00 04 E2; an int has at most 8 hex
                        // digits, so it always fits the four slots.
                        tare1[tare1.length - 1 - i] = tareBytes[tareBytes.length - 1 - i];
                    }
                    outputStream.write(tare1);
                }
                outputStream.flush();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void setScalezero() {
        // One byte, 90, is sent on every call; unlike tare there is no toggle.
        byte[] zeroCommand = {90};
        if (serialPort != null && outputStream != null) {
            try {
                Log.v(TAG, "setScaleZero");
                outputStream.write(zeroCommand);
                outputStream.flush();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private synchronized void onDataReceived(final byte[] buffer, final int size) {
        // bytes2HexString converts the whole 64-byte array; cutting to size * 2 keeps only the
        // bytes read this time.
        String hexStr = bytes2HexString(buffer).substring(0, size * 2);//只取本次读到的字节
        final int start = hexStr.indexOf("0102");
        final int end = hexStr.indexOf("0304", start);
        if (start != -1 && end != -1) {
            // The payload lies between the markers: 18 hex characters (9 bytes) of weight, then
            // the tare bytes, then the status byte, then one last byte that is not used.
            String weight_tareStr = hexStr.substring(start + 4, end);//ng/g/kg/lb重量字节
            String weightStr = weight_tareStr.substring(0, 18);//所获取重量
            String tareStr = weight_tareStr.substring(18, weight_tareStr.length() - 4);//所获取去皮重量
            String state = weight_tareStr.substring(weight_tareStr.length() - 4, weight_tareStr.length() - 2);//状态标识
            isTare = isTare(state);
            // Each hex pair becomes one character, e.g. "303030303132E2353030" style pairs such as
            // 31, 2E, 32 give "1.2"; leading or trailing spaces are trimmed later by
            // Float.valueOf.
            weightStr = String.valueOf(decToASCII(stringHexToDec(splitTwoString(weightStr))));//当前质量
            tareStr = String.valueOf(decToASCII(stringHexToDec(splitTwoString(tareStr))));//去皮质量

            latestWeight = weightStr;//获取全局重量
            // Values are reported multiplied by 1000, e.g. weight text "00001.250" is reported as
            // "1250.0".
            String reportedWeight = String.valueOf(Float.valueOf(weightStr.replace("", "")) * 1000);
            String reportedTare = String.valueOf(Float.valueOf(tareStr.replace("", "")) * 1000);
            if (listener != null) {
                os.setWeight(reportedWeight);
                os.setTare(reportedTare);
                os.setStable(isStable(state) ? "1" : "0");
                os.setTareStatus(isTare(state) ? "1" : "0");
                // A repeat of the previous weight after that reading was stable is reported as
                // null, so the listener gets a stable value once and then nothing until it
                // changes.
                if (os.getWeight().equals(cacheOs.getWeight()) && "1".equals(cacheOs.getStable())) {
                    listener.weight(null);
                } else {
                    listener.weight(os);
                }
                // This snapshot is what the next frame's weight and stability are compared with.
                cacheOs = os.clone();
            }
        } else {
            if (listener != null) {
                // A read with no complete frame is reported as null.
                listener.weight(null);
            }
        }
    }

    /**
     * 字节数组转16进制字符串
     * byte[]字节数组
     * String 16进制格式的字符串
     */
    public static String bytes2HexString(byte[] b) {
        String ret = "";
        for (int i = 0; i < b.length; i++) {
            // Masking with 0xFF stops negative bytes from being sign-extended, e.g. byte -1 gives
            // "ff", which is upper-cased to "FF"; single digits get a leading zero, e.g. 0x0A
            // gives "0A".
            String hex = Integer.toHexString(b[i] & 0xFF);
            if (hex.length() == 1) {
                hex = '0' + hex;
            }
            ret += hex.toUpperCase();
        }
        return ret;
    }

    /**
     * 将输入的字符串以两个为间隔分开
     *
     * @param str
     * @return 字符串数组
     */
    public static String[] splitTwoString(String str) {
        // Expects an even length; with an odd length the last substring runs past the end and
        // throws.
        String[] chars = new String[str.length() / 2];
        int j = 0;
        for (int i = 0, k = 0; i < str.length(); k++, i = i + 2) {
            chars[k] = str.substring(j, i + 2);
            j = i + 2;
        }
        return chars;
    }

    /**
     * 将字符串数组转成十进制数组
     *
     * @param str 字符串数组
     * @return 十进制数据
     */
    public static int[] stringHexToDec(String[] str) {
        int[] ints = new int[str.length];
        for (int i = 0; i < ints.length; i++) {
            ints[i] = Integer.parseInt(str[i], 16);
        }
        return ints;
    }

    /**
     * 是否稳定
     *
     * @param data
     * @return true为稳定，false不稳定
     */
    public boolean isStable(String data) {
        // Shifting left 28 and then unsigned right 31 leaves only bit 3 (value 8), e.g. status
        // "28" (binary 101000) is stable.
        int status = Integer.parseInt(data, 16);
        status = status << 28;
        status = status >>> 31;
        return (Integer.toBinaryString(status).equals("1"));
    }

    /**
     * 是否去皮
     *
     * @param data
     * @return true为去皮，false没去皮
     */
    public boolean isTare(String data) {
        // The same shifts by 26 leave only bit 5 (value 32), so status "28" also reports tare
        // active.
        int status = Integer.parseInt(data, 16);
        status = status << 26;
        status = status >>> 31;
        return (Integer.toBinaryString(status).equals("1"));
    }


}
