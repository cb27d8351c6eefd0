/*
 * Opens the customer display's serial port from a config, sends the ESC @ reset, and keeps the
 * resulting SerialPortCustomerShow in a static field. The method is synchronized on the class and
 * closes any previous display first, so a null config or a failed open leaves no display. The
 * optional listener gets a ResponseEntity whose code starts as Failed and becomes SUCCESS only
 * when the port opens.
 */
package com.LanlaVia.LS.util;

import com.LanlaVia.LS.config.ResponseCode;
import com.LanlaVia.LS.device.SerialPortCustomerShow;
import com.LanlaVia.LS.entity.bean.ResponseEntity;
import com.LanlaVia.LS.entity.response.CustomerShowConfigEntity;
import com.LanlaVia.LS.listener.MethodResultListener;
import com.calvotia.serialPort;
import com.example.mylibrary.utils.L;

/**
 * 按客显配置打开串口客显并初始化（ESC @）；再次设置时先关闭原客显
 */
public class CustomerShowSetter {
    private static final String TAG = "CustomerShowSetter";
    private static SerialPortCustomerShow customerShow;

    public static synchronized void setCustomerShowConfig(CustomerShowConfigEntity config, MethodResultListener listener) {
        ResponseEntity responseEntity = new ResponseEntity<>();
        responseEntity.setCode(ResponseCode.Failed);
        if (customerShow != null) {
            customerShow.close();
            customerShow = null;
        }
        if (config == null) {
            responseEntity.setMsg("未配置客显");
        } else {
            serialPort port = new serialPort();
            port.init();
            // A non-numeric baud rate throws NumberFormatException out of the method after the old
            // display was closed, and the listener is not called.
            if (port.Open(config.getPort(), Integer.parseInt(config.getBaudrate()))) {
                port.Write("1B40", serialPort.CMD);
                customerShow = new SerialPortCustomerShow(port);
                responseEntity.setCode(ResponseCode.SUCCESS);
                responseEntity.setMsg("客显设置成功");
            } else {
                responseEntity.setMsg("客显串口打开失败");
            }
        }
        L.i(TAG, responseEntity.getMsg());
        if (listener != null) {
            listener.result(responseEntity);
        }
    }
}
