/*
 * Singleton that keeps the last list of Bluetooth devices passed to setBluetoothDeviceArrayList,
 * replacing the previous reference. The list starts empty.
 */
package com.LanlaVia.LS.manager;

import android.bluetooth.BluetoothDevice;

import java.util.ArrayList;

/**
 * 打印机管理：保存最近一次获取到的已配对蓝牙设备
 */
public class PrinterManager {
    private static final PrinterManager instance = new PrinterManager();
    private ArrayList<BluetoothDevice> bluetoothDeviceArrayList = new ArrayList<>();

    private PrinterManager() {
    }

    public static PrinterManager getInstance() {
        return instance;
    }

    public void setBluetoothDeviceArrayList(ArrayList<BluetoothDevice> bluetoothDeviceArrayList) {
        this.bluetoothDeviceArrayList = bluetoothDeviceArrayList;
    }
}
