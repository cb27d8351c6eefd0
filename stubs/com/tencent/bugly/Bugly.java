// Stand-in for Tencent Bugly's com.tencent.bugly.Bugly (not the vendor's code).
// The crash-report/upgrade service is not rebuilt: it records the settings, no network.
package com.tencent.bugly;

import android.content.Context;
import android.util.Log;

public class Bugly {

    public static boolean isDevelopmentDevice;
    public static String appId;
    public static boolean debug;
    public static boolean inited;

    public static void setIsDevelopmentDevice(Context context, boolean isDevelopment) {
        isDevelopmentDevice = isDevelopment;
    }

    public static void init(Context context, String appId, boolean isDebug) {
        Bugly.appId = appId;
        debug = isDebug;
        inited = true;
        Log.i("Bugly", "init (stand-in) appId=" + appId);
    }
}
