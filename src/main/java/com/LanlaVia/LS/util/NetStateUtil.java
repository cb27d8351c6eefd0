/*
 * Reports the device's network identity as strings. getIpAddress prefers the address of the
 * connected WiFi link and otherwise returns the first non-loopback IPv4 address found on any
 * interface, or "" if there is none. getMac prefers the interface named wlan0, then any interface
 * with a hardware address, then the WiFi connection info. Both methods are static and keep no
 * state; a SocketException while listing interfaces is logged and the method moves on to its
 * fallback.
 */
package com.LanlaVia.LS.util;

import android.content.Context;
import android.net.wifi.WifiManager;

import com.example.mylibrary.utils.L;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

public class NetStateUtil {
    private static final String TAG = "NetStateUtil";

    /** 设备IP：WiFi 已连接时取 WiFi 地址，否则取第一个非回环 IPv4 地址 */
    public static String getIpAddress(Context context) {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // WifiManager reports 0 when no address is assigned. A null connection info is treated the
        // same way, so the interface scan below runs.
        int ip = wifi.getConnectionInfo() == null ? 0 : wifi.getConnectionInfo().getIpAddress();
        if (ip != 0) {
            // The lowest byte is read as the first octet, e.g. 0x0101A8C0 gives C0=192, A8=168,
            // 01=1, 01=1, so 192.168.1.1.
            return (ip & 0xFF) + "." + (ip >> 8 & 0xFF) + "." + (ip >> 16 & 0xFF) + "." + (ip >> 24 & 0xFF);
        }
        try {
            // Interfaces and their addresses are taken in enumeration order, so the first matching
            // address returned by the JVM wins.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            L.e(TAG, "获取IP失败:" + e.getMessage());
        }
        return "";
    }

    /** MAC地址（优先 wlan0） */
    public static String getMac(Context context) {
        String mac = "";
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] hw = ni.getHardwareAddress();
                // Interfaces without a hardware address are skipped. Once some MAC is held, only
                // wlan0 may replace it, so a later interface with another name never overwrites
                // the first one found.
                if (hw == null || hw.length == 0 || (!mac.isEmpty() && !"wlan0".equals(ni.getName()))) {
                    continue;
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : hw) {
                    // Each byte becomes two uppercase hex digits joined by colons, e.g.
                    // {0x02,(byte)0xAB} gives 02:AB.
                    sb.append(sb.length() > 0 ? ":" : "").append(String.format("%02X", b));
                }
                mac = sb.toString();
                // wlan0 ends the scan at once, since nothing can outrank it.
                if ("wlan0".equals(ni.getName())) {
                    break;
                }
            }
        } catch (SocketException e) {
            L.e(TAG, "获取MAC失败:" + e.getMessage());
        }
        // Reached when no interface exposed a hardware address or the scan threw.
        if (mac.isEmpty()) {
            mac = ((WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getMacAddress();
        }
        return mac;
    }
}
