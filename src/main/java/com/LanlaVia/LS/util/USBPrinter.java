/*
 * Drives a printer over USB. The constructor picks the first bulk OUT endpoint across the device's
 * interfaces, opens the device and claims that interface. isConnected only checks whether a
 * connection is held, and printByteData and closeDevice both rely on that check.
 */
package com.LanlaVia.LS.util;

import android.content.Context;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

import com.LanlaVia.LS.device.BasePrinter;
import com.example.mylibrary.utils.L;

/**
 * USB 打印机：打开设备，占用含批量 OUT 端点的接口，数据经 bulkTransfer 发送
 */
public class USBPrinter extends BasePrinter {
    /**
     * Non-null only after the device was opened and its interface claimed. closeDevice sets it
     * back to null.
     */
    private UsbDeviceConnection connection;
    private UsbInterface usbInterface;
    private UsbEndpoint endpoint;

    public USBPrinter(Context context, UsbDevice device) {
        UsbManager manager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        // The outer loop stops once an endpoint is found, and the inner break only leaves the
        // current interface. So the first matching endpoint in interface order is used.
        for (int i = 0; i < device.getInterfaceCount() && endpoint == null; i++) {
            UsbInterface intf = device.getInterface(i);
            for (int j = 0; j < intf.getEndpointCount(); j++) {
                UsbEndpoint ep = intf.getEndpoint(j);
                if (ep.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK && ep.getDirection() == UsbConstants.USB_DIR_OUT) {
                    usbInterface = intf;
                    endpoint = ep;
                    break;
                }
            }
        }
        if (endpoint != null) {
            connection = manager.openDevice(device);
            // force=true detaches any kernel driver bound to the interface. If the claim fails,
            // the connection is closed so the printer never keeps an unclaimed handle.
            if (connection != null && !connection.claimInterface(usbInterface, true)) {
                connection.close();
                connection = null;
            }
        }
        L.i(TAG, "USB打印机 " + device.getDeviceName() + (isConnected() ? " 连接成功" : " 连接失败"));
    }

    @Override
    public void printByteData(byte[] data) {
        if (isConnected()) {
            // bulkTransfer returns the number of bytes sent, or a negative value on failure, with
            // a 5000 ms timeout. The result is only logged, and nothing is sent while
            // disconnected.
            int sent = connection.bulkTransfer(endpoint, data, data.length, 5000);
            L.i(TAG, "USB打印发送:" + sent + "/" + data.length);
        }
    }

    @Override
    public boolean isConnected() {
        return connection != null;
    }

    @Override
    public void closeDevice() {
        if (connection != null) {
            connection.releaseInterface(usbInterface);
            connection.close();
            connection = null;
        }
    }
}
