/*
 * Singleton whose IOTInit only writes an info log with the application's package name and starts
 * nothing else. The application passed in must be non-null.
 */
package com.LanlaVia.LS.manager;

import android.app.Application;

import com.example.mylibrary.utils.L;

/**
 * 刷脸支付 IOT 服务。本机没有刷脸设备及其服务，初始化只写日志。
 */
public class SmilePayManager {
    private static final SmilePayManager instance = new SmilePayManager();

    public static SmilePayManager getInstance() {
        return instance;
    }

    public void IOTInit(Application application) {
        L.i("SmilePayManager", "刷脸支付IOT服务初始化:" + application.getPackageName());
    }
}
