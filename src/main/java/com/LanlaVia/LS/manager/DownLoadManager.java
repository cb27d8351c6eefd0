/*
 * Keeps the local database in step with the server. A daemon loop thread or a one-off pool task
 * runs download(). download() posts the user's access code and last request time to six endpoints,
 * then replaces the matching local rows by key. download() is synchronized, so the loop and
 * downloadNow never run two rounds at once. The request time is captured before the first call and
 * saved only when all six loads succeed, so a failed round is fetched again from the old time in
 * the next round.
 */
package com.LanlaVia.LS.manager;

import android.content.Context;

import com.LanlaVia.LS.config.ResponseCode;
import com.LanlaVia.LS.config.ServerConstants;
import com.LanlaVia.LS.entity.response.DeviceConfigBean;
import com.LanlaVia.LS.entity.response.DeviceConfigEntity;
import com.LanlaVia.LS.entity.response.LinkEntity;
import com.LanlaVia.LS.entity.response.PayDetailEntity;
import com.LanlaVia.LS.entity.response.SKUEntity;
import com.LanlaVia.LS.entity.response.SPUEntity;
import com.LanlaVia.LS.entity.response.UserEntity;
import com.LanlaVia.LS.net.HttpHelperCustom;
import com.LanlaVia.LS.util.DBUtils;
import com.example.mylibrary.application.ApplicationHelper;
import com.example.mylibrary.thread.ThreadPoolExeManager;
import com.example.mylibrary.utils.DateUtil;
import com.example.mylibrary.utils.GsonUtil;
import com.example.mylibrary.utils.L;
import com.example.mylibrary.utils.SpUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.http.HttpMethod;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 基础数据下载：登录状态下定时（每10分钟）按上次请求时间增量拉取 SPU、SKU、套餐关系、支付方式、设备配置、网络打印机并入库（本门店无商品时全量）。
 * 响应格式 {"code":200,"msg":"","data":[行...]}，行字段即实体字段；已存在的同键行先删除再保存。
 */
public class DownLoadManager {
    private static final String TAG = "DownLoadManager";
    private static final String KEY_LAST_REQUEST_TIME = "lastRequestTime";
    /**
     * Ten minutes in milliseconds: 10 × 60 × 1000 = 600000.
     */
    private static final long INTERVAL = 10 * 60 * 1000L;
    private static final DownLoadManager instance = new DownLoadManager();
    /**
     * Set once by startDownloadManager and never cleared, so any later call returns at once, even
     * after the loop has ended.
     */
    private Thread thread;

    public static DownLoadManager getInstance() {
        return instance;
    }

    /**
     * Being synchronized, together with the null check, keeps a second call from starting a second
     * loop.
     */
    public synchronized void startDownloadManager() {
        if (thread != null) {
            return;
        }
        L.i(TAG, "下载线程启动");
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Downloads first and then sleeps, so a round runs as soon as the thread starts.
                // An interrupt during the sleep ends the loop.
                while (true) {
                    download();
                    try {
                        Thread.sleep(INTERVAL);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        }, "DownLoadThread");
        // Daemon, so the loop does not keep the process alive.
        thread.setDaemon(true);
        thread.start();
    }

    /** 立即下载一轮（线程池中执行），登录后调用 */
    public void downloadNow() {
        // Runs on the pool instead of the caller's thread because download blocks on the network.
        // It still waits for any round the loop thread is running, since download is synchronized.
        ThreadPoolExeManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                download();
            }
        });
    }

    /** 上次成功下载的请求时间 yyyy-MM-dd HH:mm:ss，从未下载为空串 */
    public String getLastRequestTime() {
        return SpUtil.getString(context(), KEY_LAST_REQUEST_TIME, "");
    }

    /** 下载一轮；未登录或失败返回 false，成功后记录本轮请求时间 */
    public synchronized boolean download() {
        UserEntity user = LoginUserManager.getInstance().getUserEntity();
        if (user == null) {
            return false;
        }
        // Captured before any request and stored only after success, so the next round asks for
        // changes since this moment rather than since the round ended.
        String requestTime = DateUtil.getTime(System.currentTimeMillis());
        Map<String, String> params = new HashMap<>();
        params.put("access_code", user.getAccess_code());
        ServerConstants server = ServerConstants.getInstance();
        try {
            DbManager db = DBUtils.getInstance().creatDBManger();
            // 本门店尚无商品（首次登录该门店或 dropCommodity 之后）时全量下载
            boolean empty = db.selector(SKUEntity.class).where("shopcode", "=", user.getShopcode()).count() == 0;
            // An empty string asks for everything; otherwise the time saved after the last
            // successful round is sent.
            params.put(KEY_LAST_REQUEST_TIME, empty ? "" : getLastRequestTime());
            // Each load throws on a non-success code, malformed JSON or a failed request. That
            // skips the remaining loads and leaves the saved time unchanged: rows already replaced
            // stay, and the whole round is fetched again.
            load(db, server.getLoadingspu(), params, SPUEntity.class, "spucode");
            load(db, server.getLoadingsku(), params, SKUEntity.class, "skucode");
            load(db, server.getLoadingReciperelations(), params, LinkEntity.class, "mainskucode");
            load(db, server.getLoadingPaysData(), params, PayDetailEntity.class, "paycode");
            load(db, server.getDownloadDeviceConfigs(), params, DeviceConfigBean.class, "configcode");
            // Printer configs are keyed by ip, so a downloaded printer replaces any stored row
            // with the same address.
            load(db, server.getPrintConfig(), params, DeviceConfigEntity.class, "ip");
        } catch (Exception e) {
            L.e(TAG, "基础数据下载失败:" + e.getMessage());
            return false;
        }
        SpUtil.putString(context(), KEY_LAST_REQUEST_TIME, requestTime);
        L.i(TAG, "基础数据下载完成:" + requestTime);
        return true;
    }

    /**
     * Posts the params and checks the code. It then collects each row's key value, deletes stored
     * rows of the given type with those keys, and saves the rows parsed as that type. A row
     * lacking the key field throws while keys are collected, before anything is deleted.
     */
    private void load(DbManager db, String url, Map<String, String> params, Class<?> type, String key) throws Exception {
        String result = HttpHelperCustom.getInstance(context()).request(HttpMethod.POST, url, null, params);
        JsonObject body = JsonParser.parseString(result).getAsJsonObject();
        // A missing code field throws instead of passing the check.
        if (body.get("code").getAsInt() != ResponseCode.SUCCESS) {
            throw new IOException(url + " : " + body.get("msg"));
        }
        JsonArray data = body.getAsJsonArray("data");
        List<String> keys = new ArrayList<>();
        for (JsonElement row : data) {
            keys.add(row.getAsJsonObject().get(key).getAsString());
        }
        // Deletes in chunks of at most 500 keys so each IN list stays bounded. For example, 1200
        // keys give lists of 500, 500 and 200, and zero keys run no delete.
        for (int i = 0; i < keys.size(); i += 500) {
            db.delete(type, WhereBuilder.b(key, "IN", keys.subList(i, Math.min(i + 500, keys.size()))));
        }
        // Parses the same array into a List of the given class through a runtime-built TypeToken.
        // An empty array leads to no save.
        List<?> rows = GsonUtil.creatSipmleGson().fromJson(data, TypeToken.getParameterized(List.class, type).getType());
        if (!rows.isEmpty()) {
            db.save(rows);
        }
        L.i(TAG, type.getSimpleName() + " 下载 " + rows.size() + " 条");
    }

    private Context context() {
        return ApplicationHelper.getInstance().getApplicationContext();
    }
}
