/*
 * Connects a printer to a DeviceInstance according to its link type and reports the result through
 * a MethodResultListener. setPrinter first closes the printer of a different instance registered
 * under the same guid. Serial links go to SerialPortPrinterSetter, and the USB, Bluetooth and
 * network printers are built here. Both paths report through finish, which sets the device's
 * isopen flag to "1" or "0" and sends a response with SUCCESS or Failed and a message.
 */
package com.LanlaVia.LS.util;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import com.LanlaVia.LS.config.ResponseCode;
import com.LanlaVia.LS.device.BasePrinter;
import com.LanlaVia.LS.device.DeviceInstance;
import com.LanlaVia.LS.device.DeviceManager;
import com.LanlaVia.LS.device.DeviceType;
import com.LanlaVia.LS.device.PrintLinkType;
import com.LanlaVia.LS.entity.bean.ResponseEntity;
import com.LanlaVia.LS.enums.PrinterTypeEnum;
import com.LanlaVia.LS.listener.MethodResultListener;
import com.example.mylibrary.utils.L;
import com.example.mylibrary.utils.StringUtil;

import java.io.IOException;

/**
 * 按连接方式（linktype）连接打印机：串口、USB（port 为 USB 设备名）、蓝牙（port 为已配对设备的地址或名称）、
 * 网络（ip + port，默认 9100）。成功后打印机挂到设备上；登记与保存由调用方在回调中完成
 */
public class PrinterSetter {
    private String TAG = getClass().getSimpleName();
    private Context mContext;

    public PrinterSetter(Context mContext) {
        this.mContext = mContext;
    }

    public void setPrinter(final DeviceInstance device, final MethodResultListener listener) {
        // Looks up the instance currently registered under this guid. The identity check keeps the
        // printer open when the caller passes that same instance back in.
        DeviceInstance old = DeviceManager.getInstance().getDevice(device.getGuid());
        if (old != null && old != device && old.getPrinter() != null) {
            old.getPrinter().closeDevice();//修改打印机时先断开原连接
        }
        PrintLinkType linkType = PrintLinkType.getEnum(device.getLinktype());
        // Serial links complete asynchronously. The printer reported is whatever the serial setter
        // left on the device, so a null there counts as failure in finish.
        if (linkType == PrintLinkType.port) {
            new SerialPortPrinterSetter(mContext, printerType(device)).setSerialPort(device, new MethodResultListener() {
                @Override
                public void result(ResponseEntity responseEntity) {
                    finish(device, device.getPrinter(), responseEntity.getMsg(), listener);
                }
            });
            return;
        }
        BasePrinter printer = null;
        String msg;
        // RuntimeException is caught too, so a null link type, a null Bluetooth adapter or a
        // non-numeric port becomes a failure message. printer stays null in these cases because
        // each case assigns it only as its last step.
        try {
            switch (linkType) {
                case usb:
                    UsbManager manager = (UsbManager) mContext.getSystemService(Context.USB_SERVICE);
                    // getDeviceList is keyed by device name, which is why the port field holds the
                    // USB device name for this link type.
                    UsbDevice usbDevice = manager.getDeviceList().get(device.getPort());
                    // The message is chosen up front for the failure case. It is replaced by the
                    // success message only if the printer ends up connected.
                    msg = usbDevice == null ? "未找到USB打印机" : "USB打印机连接失败";
                    if (usbDevice != null) {
                        printer = new USBPrinter(mContext, usbDevice);
                    }
                    break;
                case bluetooth:
                    msg = "未找到已配对的蓝牙打印机";
                    for (BluetoothDevice bd : BluetoothAdapter.getDefaultAdapter().getBondedDevices()) {
                        // The port value may match either the paired device's address or its name.
                        // The first bonded device that matches either one is used.
                        if (device.getPort().equals(bd.getAddress()) || device.getPort().equals(bd.getName())) {
                            printer = new BluetoothPrinter(bd);
                            break;
                        }
                    }
                    break;
                case net:
                    msg = "网络打印机连接失败";
                    // An empty port falls back to 9100. A non-numeric port makes parseInt throw
                    // NumberFormatException, which the catch turns into a failure message.
                    NetPrinter netPrinter = new NetPrinter(device.getIp(),
                            StringUtil.isEmpty(device.getPort()) ? 9100 : Integer.parseInt(device.getPort()), "gb2312");
                    netPrinter.initPos();
                    printer = netPrinter;
                    break;
                default:
                    msg = "不支持的打印机连接方式";
                    break;
            }
        } catch (IOException | RuntimeException e) {
            L.e(TAG, "打印机连接失败:" + e.getMessage());
            msg = "打印机连接失败:" + e.getMessage();
        }
        // A printer that was built but reports not connected is closed and dropped, so finish
        // receives null and marks the device closed.
        if (printer != null && printer.isConnected()) {
            device.setPrinter(printer);
            msg = "打印机设置成功";
        } else if (printer != null) {
            printer.closeDevice();
            printer = null;
        }
        finish(device, printer, msg, listener);
    }

    /**
     * Success is decided only by whether printer is non-null, so every failure path must pass
     * null. msg is passed to the listener unchanged.
     */
    private void finish(DeviceInstance device, BasePrinter printer, String msg, MethodResultListener listener) {
        ResponseEntity responseEntity = new ResponseEntity<>();
        responseEntity.setMsg(msg);
        if (printer != null) {
            device.setIsopen("1");
            responseEntity.setCode(ResponseCode.SUCCESS);
        } else {
            device.setIsopen("0");
            responseEntity.setCode(ResponseCode.Failed);
        }
        L.i(TAG, msg);
        listener.result(responseEntity);
    }

    /**
     * Maps the device type to the printer type given to the serial setter. Any type other than the
     * two printer kinds gets the plain usb value.
     */
    private PrinterTypeEnum printerType(DeviceInstance device) {
        switch (DeviceType.getEnum(device.getDevicetype())) {
            case Label_Printer:
                return PrinterTypeEnum.usb_bq;
            case Price_Printer:
                return PrinterTypeEnum.usb_bjq;
            default:
                return PrinterTypeEnum.usb;
        }
    }
}
