/*
 * Thin wrapper that sends hex command strings to an opened serialPort in its CMD mode and closes
 * the port.
 */
package com.LanlaVia.LS.device;

import com.calvotia.serialPort;

/**
 * 串口客显：把十六进制指令（如 1B7331... 显示合计、0C 清屏）写到客显串口
 */
public class SerialPortCustomerShow {
    private serialPort mSerialPort;

    public SerialPortCustomerShow(serialPort serialPort) {
        this.mSerialPort = serialPort;
    }

    public void show(String hex) {
        mSerialPort.Write(hex, serialPort.CMD);
    }

    public void close() {
        mSerialPort.Close();
    }
}
