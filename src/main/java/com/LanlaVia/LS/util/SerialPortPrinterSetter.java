/*
 * Opens a serial port for a printer device and reports the outcome through a MethodResultListener.
 * setSerialPort checks that the device has a port and a baud rate, then opens the port. On success
 * it sets the brand and page width, marks the device open, registers it with DeviceManager and
 * attaches a SerialPortPrinter. On any failure it marks the device closed. A null device is
 * ignored and the listener is not called.
 */
package com.LanlaVia.LS.util;

import android.content.Context;

import com.LanlaVia.LS.config.ResponseCode;
import com.LanlaVia.LS.device.DeviceInstance;
import com.LanlaVia.LS.device.DeviceManager;
import com.LanlaVia.LS.device.SerialPortPrinter;
import com.LanlaVia.LS.entity.bean.ResponseEntity;
import com.LanlaVia.LS.enums.PrinterTypeEnum;
import com.LanlaVia.LS.listener.MethodResultListener;
import com.example.mylibrary.utils.StringUtil;
import com.calvotia.serialPort;

/**
 * 串口打印设置工具
 *
 */

public class SerialPortPrinterSetter {
    private String TAG = getClass().getSimpleName();
    private Context mContext;
    private PrinterTypeEnum type;

    public SerialPortPrinterSetter(Context mContext, PrinterTypeEnum type) {
        this.mContext = mContext;
        this.type = type;
    }

    private DeviceInstance deviceInstance;
    private MethodResultListener listener;
    private ResponseEntity responseEntity;

    /**
     * 设置串口打印机
     *
     * @param listener
     */
    public void setSerialPort(DeviceInstance device, MethodResultListener listener) {
        // This local variable shadows the responseEntity field, so the outcome is carried only by
        // this object.
        ResponseEntity responseEntity = new ResponseEntity();
        if (device != null) {
            this.deviceInstance = device;
            this.listener = listener;
            serialPort serialPort = new serialPort();
            String port = device.getPort();
            String baudrate = device.getBaudrate();
            if (!StringUtil.isEmpty(port) && !StringUtil.isEmpty(baudrate)) {
                // The baud rate must be numeric text, or parseInt throws NumberFormatException
                // before any response is sent.
                if (serialPort.Open(port, Integer.parseInt(baudrate))) {
                    serialPort.setBrand(device.brand);
                    serialPort.setPageWidth(device.getPagewidth());
                    device.setIsopen("1");
                    DeviceManager.getInstance().addDevice(device);
                    responseEntity.setCode(ResponseCode.SUCCESS);
                    responseEntity.setMsg("打印机设置成功");
                    device.setPrinter(new SerialPortPrinter(serialPort));
                } else {
                    device.setIsopen("0");
                    // The port is closed after a failed Open, and the device stays unregistered.
                    serialPort.Close();
                    responseEntity.setCode(ResponseCode.Failed);
                    responseEntity.setMsg("该端口不可用");
                }
            } else {
                device.setIsopen("0");
                responseEntity.setCode(ResponseCode.Failed);
                responseEntity.setMsg("端口或波特率参数不能为空");
            }
            // The listener is optional; when it is null, the outcome is visible only through the
            // device's isopen value.
            if (listener != null) {
                listener.result(responseEntity);
            }
        }
    }

}
