/*
 * Wraps one serial port for sending. Open creates the port and keeps its output stream. write
 * sends raw bytes and flushes, Write first converts hex text for CMD or GB2312 text for any other
 * mode, and Close releases the port. init closes any open port and clears the stored brand and
 * page width.
 */
package com.calvotia;

import android.serialport.SerialPort;

import com.LanlaVia.LS.util.StringConvert;
import com.example.mylibrary.utils.L;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;

/**
 * 串口收发：客显与串口打印机共用。Write 在 CMD 模式下发送十六进制指令，TEXT 模式下按 GB2312 发送文本
 */
public class serialPort {
    private static final String TAG = "serialPort";
    public static final int TEXT = 0;
    public static final int CMD = 1;

    /**
     * The port and its output stream are set and cleared together. isOpen checks the port, while
     * write checks the stream.
     */
    private SerialPort mSerialPort;
    private OutputStream mOutputStream;
    private String brand;
    private String pageWidth;

    /**
     * 初始化：关闭已打开的串口并清除打印设置
     */
    public void init() {
        Close();
        brand = null;
        pageWidth = null;
    }

    /**
     * Open does not close a port already held, so call init or Close first when switching ports.
     */
    public boolean Open(String port, int baud) {
        try {
            mSerialPort = new SerialPort(new File(port), baud, 0);
            mOutputStream = mSerialPort.getOutputStream();
            L.i(TAG, "串口打开成功:" + port + " " + baud);
            return true;
        } catch (IOException | SecurityException e) {
            L.e(TAG, "串口打开失败:" + port + " " + e.getMessage());
            mSerialPort = null;
            return false;
        }
    }

    public boolean isOpen() {
        return mSerialPort != null;
    }

    public boolean Write(String data, int mode) {
        // Any mode other than CMD is treated as text. For example, Write("1B40", CMD) sends the
        // two bytes 0x1B 0x40, while TEXT mode sends the four characters.
        return write(mode == CMD ? StringConvert.hexStringToBytes2(data) : data.getBytes(Charset.forName("GB2312")));
    }

    public boolean write(byte[] data) {
        if (mOutputStream == null) {
            return false;
        }
        try {
            mOutputStream.write(data);
            // Flushing after each write pushes the bytes out now instead of leaving them buffered.
            mOutputStream.flush();
            return true;
        } catch (IOException e) {
            L.e(TAG, "串口写入失败:" + e.getMessage());
            return false;
        }
    }

    public void Close() {
        if (mSerialPort != null) {
            mSerialPort.close();
            mSerialPort = null;
            mOutputStream = null;
        }
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getPageWidth() {
        return pageWidth;
    }

    public void setPageWidth(String pageWidth) {
        this.pageWidth = pageWidth;
    }
}
