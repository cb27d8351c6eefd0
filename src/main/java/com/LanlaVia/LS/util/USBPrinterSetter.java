/*
 * Lists each attached USB device as a map of port (the device name), product name, vendor id,
 * product id and the printer type given to the constructor. The maps are wrapped in a SUCCESS
 * response under the key list. The device name returned as port is the key PrinterSetter uses to
 * find the device again.
 */
package com.LanlaVia.LS.util;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import com.LanlaVia.LS.config.ResponseCode;
import com.LanlaVia.LS.entity.bean.ResponseEntity;
import com.LanlaVia.LS.enums.PrinterTypeEnum;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 列出已连接的 USB 设备，供页面选择 USB 打印机（所选设备的 deviceName 作为打印机的 port）
 */
public class USBPrinterSetter {
    private Context mContext;
    private PrinterTypeEnum type;

    public USBPrinterSetter(Context mContext, PrinterTypeEnum type) {
        this.mContext = mContext;
        this.type = type;
    }

    public ResponseEntity getUsbDevices() {
        ResponseEntity responseEntity = new ResponseEntity<>();
        UsbManager manager = (UsbManager) mContext.getSystemService(Context.USB_SERVICE);
        List<Map<String, Object>> list = new ArrayList<>();
        for (UsbDevice device : manager.getDeviceList().values()) {
            Map<String, Object> item = new HashMap<>();
            item.put("port", device.getDeviceName());
            // getProductName may return null, and the entry then holds null.
            item.put("name", device.getProductName());
            item.put("vendorid", device.getVendorId());
            item.put("productid", device.getProductId());
            // Every entry carries the type this setter was built with. No filtering by device
            // class is done, so non-printer devices appear too.
            item.put("type", type.name());
            list.add(item);
        }
        Map<String, Object> map = new HashMap<>();
        map.put("list", list);
        responseEntity.setCode(ResponseCode.SUCCESS);
        responseEntity.setData(map);
        return responseEntity;
    }
}
