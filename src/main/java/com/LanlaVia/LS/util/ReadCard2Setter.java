/*
 * Parses the saved reader config from JSON with Gson, opens the shared ReadCardUtil port with its
 * port and baud rate, and returns whether the open succeeded. The reader's init flag is left
 * untouched.
 */
package com.LanlaVia.LS.util;

import com.LanlaVia.LS.entity.response.PrinterConfigEntity;
import com.example.mylibrary.utils.GsonUtil;

/**
 * 外接读卡器：SP readCard2 保存的配置为 JSON {brand, port, baudrate}
 */
public class ReadCard2Setter {

    public static boolean setReadCard2(String spValue) {
        PrinterConfigEntity config = GsonUtil.creatSipmleGson().fromJson(spValue, PrinterConfigEntity.class);
        return ReadCardUtil.getInstance().open(config.getPort(), Integer.parseInt(config.getBaudrate()));
    }
}
