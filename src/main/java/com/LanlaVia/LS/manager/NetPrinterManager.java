/*
 * Registry of network printer configs keyed by ip, kept in insertion order; addDevices is
 * synchronized.
 */
package com.LanlaVia.LS.manager;

import com.LanlaVia.LS.entity.response.DeviceConfigEntity;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 网络打印机管理：按 ip 登记配置及其连接，同一 ip 再次登记时断开旧连接
 */
public class NetPrinterManager {
    private static final NetPrinterManager instance = new NetPrinterManager();
    private final Map<String, DeviceConfigEntity> devices = new LinkedHashMap<>();

    private NetPrinterManager() {
    }

    public static NetPrinterManager getInstance() {
        return instance;
    }

    public synchronized void addDevices(DeviceConfigEntity entity) {
        DeviceConfigEntity old = devices.put(entity.getIp(), entity);
        // Closes the replaced entry's printer only when it is a different object with a non-null
        // printer, so registering the same entity again keeps its connection.
        if (old != null && old != entity && old.getNetPrinter() != null) {
            old.getNetPrinter().closeDevice();
        }
    }
}
