// Stand-in for Tencent Bugly's com.tencent.bugly.crashreport.CrashReport (not the vendor's code).
// No crash-report service: it records the settings, no network.
package com.tencent.bugly.crashreport;

import android.content.Context;

public class CrashReport {

    public static String appId;
    public static boolean debug;
    public static boolean inited;

    public static void initCrashReport(Context context, String appId, boolean isDebug) {
        CrashReport.appId = appId;
        debug = isDebug;
        inited = true;
    }
}
