// Stand-in for Tinker's com.tencent.tinker.entry.DefaultApplicationLike (not the vendor's code).
// The hot-patch loader is not rebuilt: this is the plain delegate base that TinkerApplication creates
// and forwards its lifecycle to; subclasses override the hooks.
package com.tencent.tinker.entry;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

public class DefaultApplicationLike {

    private final Application application;

    public DefaultApplicationLike(Application application, int tinkerFlags, boolean tinkerLoadVerifyFlag,
                                  long applicationStartElapsedTime, long applicationStartMillisTime, Intent tinkerResultIntent) {
        this.application = application;
    }

    public Application getApplication() {
        return application;
    }

    // Lifecycle hooks forwarded by TinkerApplication; nothing to do in the base.
    public void onBaseContextAttached(Context base) {
    }

    public void onCreate() {
    }

    public void onTerminate() {
    }
}
