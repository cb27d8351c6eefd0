/*
 * Sets up the process at app start: hot-patching through Bugly and Tinker, an optional
 * second-display link, logging, QR scanning, the download worker, face-pay services, the server
 * environment and the database upgrade listeners. Tinker's application shell forwards lifecycle
 * calls to this object, so onBaseContextAttached runs first and installs MultiDex and then the
 * patch loader, and onCreate does the rest in a fixed order. onCreate publishes the real
 * Application in mContext for the rest of the program, and configTinker reads it, so it must be
 * set before that call. Patch events are logged, and a successful apply is broadcast on the
 * default EventBus.
 */
package com.LanlaVia.LS.application;

import android.annotation.TargetApi;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.multidex.MultiDex;

import com.LanlaVia.LS.config.MyEventBusEnum;
import com.LanlaVia.LS.config.ServerConstants;
import com.LanlaVia.LS.enums.EnvironmentEnum;
import com.LanlaVia.LS.manager.DownLoadManager;
import com.LanlaVia.LS.manager.SmilePayManager;
import com.LanlaVia.LS.util.AndroidSystemUtil;
import com.LanlaVia.LS.util.DBUtils;
import com.example.mylibrary.application.ApplicationHelper;
import com.example.mylibrary.utils.L;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.beta.interfaces.BetaPatchListener;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.tinker.entry.DefaultApplicationLike;
import com.uuzuche.lib_zxing.activity.ZXingLibrary;

import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.xutils.DbManager;
import org.xutils.ex.DbException;

import sunmi.ds.DSKernel;
import sunmi.ds.callback.IConnectionCallback;
import sunmi.ds.callback.IReceiveCallback;
import sunmi.ds.data.DSData;
import sunmi.ds.data.DSFile;
import sunmi.ds.data.DSFiles;

/**
 * Tinker 代理 Application：初始化热更新、副屏、日志、扫码、下载、刷脸支付、服务器环境与本地数据库。
 */

public class SampleApplicationLike extends DefaultApplicationLike {

    public static final String TAG = "Tinker.SampleApplicationLike";

    /**
     * The real Application, null until onCreate assigns it; static so code without a Context of
     * its own can reach it.
     */
    public static Application mContext;

    /**
     * Stays null unless the device model equals t1host, so callers must check for null before
     * using it.
     */
    public static DSKernel mDSKernel;

    /**
     * Passes every argument unchanged to DefaultApplicationLike; getApplication later returns the
     * Application given here.
     */
    public SampleApplicationLike(Application application, int tinkerFlags, boolean tinkerLoadVerifyFlag, long applicationStartElapsedTime, long applicationStartMillisTime, Intent tinkerResultIntent) {
        super(application, tinkerFlags, tinkerLoadVerifyFlag, applicationStartElapsedTime, applicationStartMillisTime, tinkerResultIntent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Must be set before configTinker, which hands mContext to Bugly; reversing the order
        // would pass null on a fresh process.
        mContext = getApplication();

        /**
         * - - - - - - - - - - - - - 大BUG异常捕捉 - - - - - - - - - - - - - - -
         */
        configTinker("YOUR_BUGLY_APP_ID");

        ApplicationHelper.getInstance().init(mContext);

        // Calling equals on the literal keeps a null model string from throwing; any other model
        // skips the second-display setup entirely.
        if ("t1host".equals(AndroidSystemUtil.getSystemModel())) {
            // The kernel is created, then initialised with a connection callback, then given a
            // receive callback for data, files and commands.
            mDSKernel = DSKernel.newInstance();
            //Init DeviceServer
            mDSKernel.init(mContext, new IConnectionCallback() {
                @Override
                public void onDisConnect() {

                }

                @Override
                public void onConnected(ConnState connState) {

                }
            });
//注册消息接收回调
            mDSKernel.addReceiveCallback(new IReceiveCallback() {
                @Override
                public void onReceiveData(DSData dsData) {

                }

                @Override
                public void onReceiveFile(DSFile dsFile) {

                }

                @Override
                public void onReceiveFiles(DSFiles dsFiles) {

                }

                @Override
                public void onReceiveCMD(DSData dsData) {

                }
            });

        }

        /**
         * - - - - - - - - - - - - - log日志打印输出线程 - - - - - - - - - - - - - - -
         */

        L.startOpenLogPrintThread();
        /**
         * - - - - - - - - - - - - - Zxing初始化 - - - - - - - - - - - - - - -
         */
        ZXingLibrary.initDisplayOpinion(mContext);
        /**
         * - - - - - - - - - - - - - 下载线程启动 - - - - - - - - - - - - - - -
         */
        DownLoadManager.getInstance().startDownloadManager();
        /**
         * - - - - - - - - - - - - - 刷脸支付IOT服务初始化 - - - - - - - - - - - - - - -
         */
        SmilePayManager.getInstance().IOTInit(mContext);


        // 设置url（当前构建环境为 prod）
        switch ("prod") {
            // The switch tests the literal prod, so this is the branch that runs: it selects the
            // prod server set, starts crash reporting and enables debug logging. Putting another
            // case name in the literal selects that environment; a name with no case only logs an
            // error, leaving ServerConstants without an environment, so its field defaults stay in
            // use and setGray would throw.
            case "prod": // TODO 正式生产环境
                ServerConstants.getInstance().setEnvironment(EnvironmentEnum.prod);
                CrashReport.initCrashReport(mContext, "YOUR_BUGLY_APP_ID", false);
                L.isDebug = true; // TODO  正式生产环境
                break;
            case "sit": // TODO SIT环境
                ServerConstants.getInstance().setEnvironment(EnvironmentEnum.sit);
                L.isDebug = true;
                break;
            case "sim": // TODO SIM环境
                ServerConstants.getInstance().setEnvironment(EnvironmentEnum.sim);
                L.isDebug = true;
                break;
            case "pre": // TODO PRE环境
                ServerConstants.getInstance().setEnvironment(EnvironmentEnum.pre);
                L.isDebug = true;
                break;
            case "uat": // TODO UAT环境
                ServerConstants.getInstance().setEnvironment(EnvironmentEnum.uat);
                L.isDebug = true;
                break;
            case "dev": // TODO DEV环境
                ServerConstants.getInstance().setEnvironment(EnvironmentEnum.dev);
                L.isDebug = true;
                break;
            case "yapi": // TODO YAPI
                ServerConstants.getInstance().setEnvironment(EnvironmentEnum.yapi);
                L.isDebug = true;
                break;
            case "pet": // TODO PET环境
                ServerConstants.getInstance().setEnvironment(EnvironmentEnum.pet);
                L.isDebug = true;
                break;
            case "vip": // TODO VIP环境
                ServerConstants.getInstance().setEnvironment(EnvironmentEnum.vip);
                L.isDebug = true;
                break;
            default:
                L.e("系统异常");
        }
        /**
         * - - - - - - - - - - - - - 本地数据库 - - - - - - - - - - - - - - -
         */
        DBUtils.getInstance().setListener(new DBUtils.DBUpdateListener() {
            @Override
            public void onUpdate(DbManager db, int oldVersion, int newVersion) {
                for (int i = oldVersion; i < newVersion; i++) {
                }
            }
        });
        /**
         * - - - - - - - - - - - - - db2 - - - - - - - - - - - - - - -
         */
        DBUtils.getInstance().setListener2(new DBUtils.DBUpdateListener() {
            @Override
            public void onUpdate(DbManager db, int oldVersion, int newVersion) {
                for (int i = oldVersion; i < newVersion; i++) {
                }
            }
        });
        /**
         * - - - - - - - - - - - - - db3 - - - - - - - - - - - - - - -
         */
        DBUtils.getInstance().setListener3(new DBUtils.DBUpdateListener() {
            @Override
            public void onUpdate(DbManager db, int oldVersion, int newVersion) {
                for (int i = oldVersion; i < newVersion; i++) {
                }
            }
        });
    }

    /**
     * Adds one column for the entity's property through the given DbManager; a DbException is
     * caught and logged, so the failure never reaches the caller. Example: a failure on
     * Order.class with price logs addColumn(Order, price) 异常, a tab and then the exception
     * message.
     */
    public void addColumn(DbManager db, Class entityType, String propName) {
        String messageFormat = "addColumn(%s, %s) 异常 \t";

        try {
            db.addColumn(entityType, propName);
        } catch (DbException e) {
            L.e(TAG, String.format(messageFormat, entityType.getSimpleName(), propName) + e.getMessage());
        }
    }


    /**
     * install multiDex before install tinker
     * 安装MultiDex必须放在install(Tinker)之前</br>
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    @Override
    public void onBaseContextAttached(Context base) {
        super.onBaseContextAttached(base);
        // This runs before onCreate, so mContext is still null on a fresh process and only base is
        // usable here.
        MultiDex.install(base);

        // 启动buggly补丁
        Beta.installTinker(this);
    }

    /**
     * This object is not itself an Application, so the callback is registered on the wrapped one
     * returned by getApplication().
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void registerActivityLifecycleCallback(Application.ActivityLifecycleCallbacks callback) {
        getApplication().registerActivityLifecycleCallbacks(callback);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();

        Beta.unInit();
    }

    /**
     * 配置Bugly热更新
     */
    private void configTinker(String applicationId) {

        //是否开启热更新能力
        Beta.enableHotfix = true;

        //设置是否自动下载补丁
        Beta.canAutoDownloadPatch = true;

        //设置是否自动合成补丁
        Beta.canAutoPatch = true;

        /**
         * 补丁回调接口,可以监听补丁接收、下载、合成的回调
         */
        Beta.betaPatchListener = new BetaPatchListener() {
            @Override
            public void onPatchReceived(String patchFile) {
                L.i(TAG, "补丁下载地址xxx:" + patchFile);

            }

            // The percentage is 100 times saved divided by total in long arithmetic: 512 of 2048
            // bytes gives 51200 / 2048 = 25 and logs the downloading text followed by 25%.
            // Multiplying first avoids the 0 that 512 / 2048 alone would give, and a total of 0
            // logs 0% instead of dividing by zero.
            @Override
            public void onDownloadReceived(long savedLength, long totalLength) {
                L.i(TAG, "补丁下载进度xxx:" + String.format(Locale.getDefault(),
                        "%s %d%%",
                        Beta.strNotificationDownloading,
                        (int) (totalLength != 0L ? 100L * savedLength / totalLength : 0L)));

            }

            @Override
            public void onDownloadSuccess(String msg) {
                L.i(TAG, "补丁下载成功xxx");
            }

            @Override
            public void onDownloadFailure(String msg) {
                L.i(TAG, "补丁下载失败xxx");
            }

            // Posts MyEventBusEnum.patchApply to the default EventBus so subscribers learn the
            // patch is in place; with canNotifyUserRestart false below, Bugly shows no restart
            // prompt of its own.
            @Override
            public void onApplySuccess(String msg) {
                L.i(TAG, "补丁应用成功xxx");
                EventBus.getDefault().post(MyEventBusEnum.patchApply);
            }

            @Override
            public void onApplyFailure(String msg) {
                L.i(TAG, "补丁应用失败xxx");
            }

            @Override
            public void onPatchRollback() {

            }
        };

        /**
         * 如果想在合成成功后立即重启，而不是弹窗提示，设置为true
         */
        Beta.canNotifyUserRestart = false;

        // The device is marked as a development device before Bugly.init starts with the id passed
        // into this method.
        Bugly.setIsDevelopmentDevice(mContext, true);//bugly模式
        Bugly.init(mContext, applicationId, true);
    }
}
