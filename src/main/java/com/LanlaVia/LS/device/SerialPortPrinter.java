/*
 * Writes the bytes built by BasePrinter raw over a serialPort, and sends cash-drawer commands as
 * hex text in CMD mode.
 */
package com.LanlaVia.LS.device;

import com.calvotia.serialPort;

/**
 * 串口打印机，可经打印机钱箱口开钱箱
 */
public class SerialPortPrinter extends BasePrinter {
    private serialPort mSerialPort;

    public SerialPortPrinter(serialPort serialPort) {
        this.mSerialPort = serialPort;
    }

    @Override
    protected int lineChars() {
        String width = mSerialPort.getPageWidth();
        // A page width of "80mm" gives 48 characters per line; null or "58" gives 32.
        return width != null && width.startsWith("80") ? 48 : 32;
    }

    /**
     * 发送开钱箱指令（十六进制，如 1B70001E1E）
     */
    public void openBox(String hexOrder) {
        mSerialPort.Write(hexOrder, serialPort.CMD);
    }

    @Override
    public void printByteData(byte[] data) {
        mSerialPort.write(data);
    }

    @Override
    public boolean isConnected() {
        return mSerialPort.isOpen();
    }

    @Override
    public void closeDevice() {
        mSerialPort.Close();
    }
}
