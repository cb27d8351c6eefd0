/*
 * Opens the cash drawer through the woyou AIDL print service. init starts binding to the service.
 * The connection callback stores the service interface when it arrives and clears it on
 * disconnect, so openCashBox returns false until that callback has run.
 */
package com.LanlaVia.LS.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.example.mylibrary.utils.L;

import woyou.aidlservice.jiuiv5.IWoyouService;

/**
 * 商米主板钱箱：绑定商米打印服务，经服务打开钱箱
 */
public class SunMiCashBox {
    private static final String TAG = "SunMiCashBox";
    private static final SunMiCashBox instance = new SunMiCashBox();
    /**
     * Volatile because the binder callbacks run on the main thread, while openCashBox may be
     * called from any thread.
     */
    private volatile IWoyouService woyouService;

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            woyouService = IWoyouService.Stub.asInterface(service);
            L.i(TAG, "商米服务连接:" + (woyouService != null));
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            woyouService = null;
        }
    };

    private SunMiCashBox() {
    }

    public static SunMiCashBox getInstance() {
        return instance;
    }

    public void init(Context context) {
        Intent intent = new Intent("woyou.aidlservice.jiuiv5.IWoyouService");
        intent.setPackage("woyou.aidlservice.jiuiv5");
        // Binding through the application context ties the binding to the application rather than
        // to the caller. A false result means the bind did not start, and the drawer then stays
        // unavailable.
        boolean bound = context.getApplicationContext().bindService(intent, connection, Context.BIND_AUTO_CREATE);
        L.i(TAG, "绑定商米服务:" + bound);
    }

    /**
     * 打开钱箱；商米服务不存在或调用失败返回 false
     */
    public boolean openCashBox() {
        // The field is read once, so a disconnect between the null check and the call cannot null
        // the reference being used.
        IWoyouService service = woyouService;
        if (service == null) {
            return false;
        }
        try {
            service.openDrawer();
            return true;
        } catch (RemoteException e) {
            L.e(TAG, "商米开钱箱失败:" + e.getMessage());
            return false;
        }
    }
}
