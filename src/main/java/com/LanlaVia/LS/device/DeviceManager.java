/*
 * Process-wide registry of running devices keyed by guid. It is backed by a synchronized
 * LinkedHashMap, so iteration follows registration order.
 */
package com.LanlaVia.LS.device;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

/**
 * 运行中的设备，按 guid 登记
 */
public class DeviceManager {
    private static final DeviceManager instance = new DeviceManager();
    private final Map<String, DeviceInstance> deviceMap = Collections.synchronizedMap(new LinkedHashMap<String, DeviceInstance>());

    private DeviceManager() {
    }

    public static DeviceManager getInstance() {
        return instance;
    }

    /** 没有 guid 的设备（尚未保存）不登记 */
    public void addDevice(DeviceInstance device) {
        if (device.getGuid() != null && !device.getGuid().isEmpty()) {
            // A second device with the same guid replaces the first entry.
            deviceMap.put(device.getGuid(), device);
        }
    }

    public DeviceInstance getDevice(String guid) {
        return deviceMap.get(guid);
    }

    public Map<String, DeviceInstance> getDeviceMap() {
        // Returns the live map itself; iterating it needs a synchronized block on the map, as
        // isExist does.
        return deviceMap;
    }

    /**
     * 已登记：guid 相同；或同类型设备中，钱箱只能有一个，其它设备 ip 与 port 都相同（串口/USB/蓝牙设备 ip 为空，只比 port）
     */
    public boolean isExist(DeviceInstance device) {
        synchronized (deviceMap) {
            if (device.getGuid() != null && deviceMap.containsKey(device.getGuid())) {
                return true;
            }
            for (DeviceInstance d : deviceMap.values()) {
                // && binds before ||, so the type must match and then either the type is cash box
                // or both ip and port match. Two cash boxes on different ports therefore still
                // count as a duplicate.
                if (Objects.equals(d.getDevicetype(), device.getDevicetype())
                        && (DeviceType.getEnum(d.getDevicetype()) == DeviceType.Cashbox
                        || Objects.equals(d.getIp(), device.getIp()) && Objects.equals(d.getPort(), device.getPort()))) {
                    return true;
                }
            }
        }
        return false;
    }
}
