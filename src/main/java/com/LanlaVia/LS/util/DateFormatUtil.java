/*
 * Returns the Bluetooth device's reported name, which may be null.
 */
package com.LanlaVia.LS.util;

import android.bluetooth.BluetoothDevice;

public class DateFormatUtil {
    public static String getDeviceName(BluetoothDevice device) {
        return device.getName();
    }
}
