package com.LanlaVia.LS.util;

import android.os.Build;

public class AndroidSystemUtil {
    /** 设备型号，如 Sunmi T1 为 "t1host" */
    public static String getSystemModel() {
        return Build.MODEL;
    }
}
