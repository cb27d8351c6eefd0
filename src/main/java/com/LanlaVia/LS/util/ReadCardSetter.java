/*
 * Opens the shared card reader with the configured port and baud rate and reports the result to
 * the listener synchronously, before returning.
 */
package com.LanlaVia.LS.util;

import com.LanlaVia.LS.config.ResponseCode;
import com.LanlaVia.LS.entity.bean.ResponseEntity;
import com.LanlaVia.LS.entity.response.PrinterConfigEntity;
import com.LanlaVia.LS.listener.MethodResultListener;

/**
 * 按配置（port、baudrate）打开读卡器
 */
public class ReadCardSetter {

    public static void setReadCard(PrinterConfigEntity config, MethodResultListener listener) {
        ResponseEntity responseEntity = new ResponseEntity<>();
        // baudrate must be numeric, or Integer.parseInt throws. Only a successful open sets init,
        // which is what lets getCardNo return readings.
        if (ReadCardUtil.getInstance().open(config.getPort(), Integer.parseInt(config.getBaudrate()))) {
            ReadCardUtil.getInstance().setInit(true);
            responseEntity.setCode(ResponseCode.SUCCESS);
            responseEntity.setMsg("读卡器设置成功");
        } else {
            responseEntity.setCode(ResponseCode.Failed);
            responseEntity.setMsg("读卡器串口打开失败");
        }
        listener.result(responseEntity);
    }
}
