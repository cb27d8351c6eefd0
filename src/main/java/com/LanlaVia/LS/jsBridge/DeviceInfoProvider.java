/*
 * Reads device facts for the page: serial number, model, screen size, the count of bills waiting
 * for upload, and total and free space of the data partition, each returned as a string.
 */
package com.LanlaVia.LS.jsBridge;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.util.DisplayMetrics;

import com.LanlaVia.LS.entity.response.SaleBillEntity;
import com.LanlaVia.LS.util.DBUtils;
import com.example.mylibrary.utils.L;

/**
 * Description: 设备硬件信息 单例
 */
public class DeviceInfoProvider {
    private static final String TAG = "DeviceInfoProvider";
    private static final DeviceInfoProvider instance = new DeviceInfoProvider();

    public static DeviceInfoProvider getInstance() {
        return instance;
    }

    @SuppressWarnings("deprecation")
    public String getSN() {
        // Build.getSerial throws SecurityException when the app lacks phone-state permission; the
        // fallback reads the deprecated Build.SERIAL field.
        try {
            return Build.getSerial();
        } catch (SecurityException e) {
            return Build.SERIAL;
        }
    }

    public String getSystemModel() {
        return Build.MODEL;
    }

    public String getDeviceResolution(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels + "*" + dm.heightPixels;
    }

    /**
     * 未上传销单数量
     */
    public String getCachedNumber() {
        try {
            // Counts rows with isupload "0" across all shops, unlike BillProvider's shop-limited
            // queries; any database error yields "0".
            return String.valueOf(DBUtils.getInstance().creatDBManger().selector(SaleBillEntity.class).where("isupload", "=", "0").count());
        } catch (Exception e) {
            L.e(TAG, "查询未上传销单异常:" + e.getMessage());
            return "0";
        }
    }

    public String getTotalStorage() {
        // Integer division rounds down to whole MB: 5,000,000,000 bytes gives 4768MB.
        return new StatFs(Environment.getDataDirectory().getPath()).getTotalBytes() / 1024 / 1024 + "MB";
    }

    public String getRemainStorage() {
        return new StatFs(Environment.getDataDirectory().getPath()).getAvailableBytes() / 1024 / 1024 + "MB";
    }
}
