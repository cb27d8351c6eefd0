/*
 * Singleton that keeps the last list of Bluetooth devices passed to setBluetoothDeviceArrayList,
 * replacing the previous list reference. It starts as an empty list.
 */
package com.LanlaVia.LS.manager;

import android.bluetooth.BluetoothDevice;

import java.util.ArrayList;

/**
 * 佳博（Gprinter）打印机管理：保存最近一次获取到的已配对蓝牙设备
 */
public class GPrinterManager {
    private static final GPrinterManager instance = new GPrinterManager();
    private ArrayList<BluetoothDevice> bluetoothDeviceArrayList = new ArrayList<>();

    private GPrinterManager() {
    }

    public static GPrinterManager getInstance() {
        return instance;
    }

    public void setBluetoothDeviceArrayList(ArrayList<BluetoothDevice> bluetoothDeviceArrayList) {
        this.bluetoothDeviceArrayList = bluetoothDeviceArrayList;
    }
}
