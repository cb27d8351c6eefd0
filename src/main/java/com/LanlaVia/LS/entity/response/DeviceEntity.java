/*
 * Carries Bluetooth device names as a list; setDevices keeps the given list itself, not a copy.
 */
package com.LanlaVia.LS.entity.response;

import java.util.ArrayList;

/**
 * 蓝牙设备名称列表
 */
public class DeviceEntity {
    private ArrayList<String> devices;

    public ArrayList<String> getDevices() { return devices; }
    public void setDevices(ArrayList<String> devices) { this.devices = devices; }
}
