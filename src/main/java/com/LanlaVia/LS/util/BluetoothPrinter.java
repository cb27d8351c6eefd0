/*
 * Bluetooth printer that connects an RFCOMM socket using the Serial Port Profile UUID in its
 * constructor and writes raw bytes to that socket's stream.
 */
package com.LanlaVia.LS.util;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import com.LanlaVia.LS.device.BasePrinter;
import com.example.mylibrary.utils.L;

import java.io.IOException;
import java.io.OutputStream;
import java.util.UUID;

/**
 * 蓝牙打印机：RFCOMM SPP 连接
 */
public class BluetoothPrinter extends BasePrinter {
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    private BluetoothSocket socket;
    private OutputStream out;

    public BluetoothPrinter(BluetoothDevice device) throws IOException {
        socket = device.createRfcommSocketToServiceRecord(SPP_UUID);
        // Blocks until connected and throws IOException on failure, so a created instance has been
        // connected at least once.
        socket.connect();
        out = socket.getOutputStream();
    }

    @Override
    public void printByteData(byte[] data) {
        try {
            // Write errors are logged, not thrown, so callers cannot tell a failed print from a
            // good one.
            out.write(data);
            out.flush();
        } catch (IOException e) {
            L.e(TAG, "蓝牙打印失败:" + e.getMessage());
        }
    }

    @Override
    public boolean isConnected() {
        return socket.isConnected();
    }

    @Override
    public void closeDevice() {
        try {
            socket.close();
        } catch (IOException e) {
            L.e(TAG, "蓝牙关闭失败:" + e.getMessage());
        }
    }
}
