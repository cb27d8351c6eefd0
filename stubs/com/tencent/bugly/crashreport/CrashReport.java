// Stand-in for Tencent Bugly's com.tencent.bugly.crashreport.CrashReport (not the vendor's code).
// No crash-report service: init does nothing, no network.
package com.tencent.bugly.crashreport;

import android.content.Context;

public class CrashReport {

    public static void initCrashReport(Context context, String appId, boolean isDebug) {
    }
}
