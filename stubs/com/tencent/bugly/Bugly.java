// Stand-in for Tencent Bugly's com.tencent.bugly.Bugly (not the vendor's code).
// The crash-report/upgrade service is not rebuilt: init only logs, no network.
package com.tencent.bugly;

import android.content.Context;
import android.util.Log;

public class Bugly {

    public static void setIsDevelopmentDevice(Context context, boolean isDevelopment) {
    }

    public static void init(Context context, String appId, boolean isDebug) {
        Log.i("Bugly", "init (stand-in) appId=" + appId);
    }
}
