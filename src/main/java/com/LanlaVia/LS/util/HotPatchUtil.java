package com.LanlaVia.LS.util;

import android.app.Application;

import com.LanlaVia.LS.config.MyEventBusEnum;
import com.example.mylibrary.utils.L;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.beta.interfaces.BetaPatchListener;

import org.greenrobot.eventbus.EventBus;

import java.util.Locale;

/**
 * 配置Bugly热更新（与 SampleApplicationLike.configTinker 相同的设置）
 */
public class HotPatchUtil {
    private static final String TAG = "HotPatchUtil";
    private static final HotPatchUtil instance = new HotPatchUtil();

    public static HotPatchUtil getInstance() {
        return instance;
    }

    public void configTinker(String appId, Application application) {
        Beta.enableHotfix = true;
        Beta.canAutoDownloadPatch = true;
        Beta.canAutoPatch = true;
        Beta.betaPatchListener = new BetaPatchListener() {
            @Override
            public void onPatchReceived(String patchFile) {
                L.i(TAG, "补丁下载地址:" + patchFile);
            }

            @Override
            public void onDownloadReceived(long savedLength, long totalLength) {
                L.i(TAG, "补丁下载进度:" + String.format(Locale.getDefault(), "%s %d%%", Beta.strNotificationDownloading,
                        (int) (totalLength != 0L ? 100L * savedLength / totalLength : 0L)));
            }

            @Override
            public void onDownloadSuccess(String msg) {
                L.i(TAG, "补丁下载成功");
            }

            @Override
            public void onDownloadFailure(String msg) {
                L.i(TAG, "补丁下载失败");
            }

            @Override
            public void onApplySuccess(String msg) {
                L.i(TAG, "补丁应用成功");
                EventBus.getDefault().post(MyEventBusEnum.patchApply);
            }

            @Override
            public void onApplyFailure(String msg) {
                L.i(TAG, "补丁应用失败");
            }

            @Override
            public void onPatchRollback() {
                L.i(TAG, "补丁回滚");
            }
        };
        Beta.canNotifyUserRestart = false;
        Bugly.setIsDevelopmentDevice(application, true);
        Bugly.init(application, appId, true);
    }
}
