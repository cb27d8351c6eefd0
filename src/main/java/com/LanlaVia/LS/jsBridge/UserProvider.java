/*
 * Gathers environment and device data for the page: getEnv copies server settings from
 * ServerConstants into a map, getBaseData combines device id, serial number, network addresses and
 * the logged-in user, and both wrap their map in a SUCCESS ResponseEntity.
 */
package com.LanlaVia.LS.jsBridge;

import android.content.Context;

import com.LanlaVia.LS.config.ResponseCode;
import com.LanlaVia.LS.config.ServerConstants;
import com.LanlaVia.LS.entity.bean.ResponseEntity;
import com.LanlaVia.LS.manager.DownLoadManager;
import com.LanlaVia.LS.manager.LoginUserManager;
import com.LanlaVia.LS.util.NetStateUtil;
import com.example.mylibrary.utils.L;

import java.util.HashMap;
import java.util.Map;

/**
 * Description: 用户与环境信息 单例
 */
public class UserProvider {
    private static final String TAG = "UserProvider";
    private static final UserProvider instance = new UserProvider();

    public static UserProvider getInstance() {
        return instance;
    }

    /**
     * 当前环境与服务地址
     */
    public ResponseEntity getEnv(String params) {
        // params is only logged; the result does not depend on it.
        L.i(TAG, "getEnv:" + params);
        ServerConstants sc = ServerConstants.getInstance();
        Map<String, String> map = new HashMap<>();
        map.put("env", sc.getEnv());
        map.put("basicUrl", sc.getBasicUrl());
        map.put("ping", sc.getPing());
        map.put("ip_ping", sc.getIp_ping());
        map.put("versionInfo", sc.getVersionInfo());
        ResponseEntity responseEntity = new ResponseEntity();
        responseEntity.setCode(ResponseCode.SUCCESS);
        responseEntity.setData(map);
        return responseEntity;
    }

    /**
     * 设备基础信息：设备ID、SN、IP、MAC 及当前登录用户
     */
    public ResponseEntity getBaseData(Context context) {
        Map<String, Object> map = new HashMap<>();
        map.put("deviceid", DeviceProvider.getInstance().getDeviceId());
        map.put("sn", DeviceInfoProvider.getInstance().getSN());
        // IP and MAC are read through the given Context by NetStateUtil.
        map.put("ip", NetStateUtil.getIpAddress(context));
        map.put("mac", NetStateUtil.getMac(context));
        // Holds whatever LoginUserManager returns, which KtCenter's login sets from the page's
        // login data.
        map.put("user", LoginUserManager.getInstance().getUserEntity());
        ResponseEntity responseEntity = new ResponseEntity();
        responseEntity.setCode(ResponseCode.SUCCESS);
        responseEntity.setData(map);
        return responseEntity;
    }

    /**
     * 基础数据最后一次下载时间
     */
    public String getLastRequestTime() {
        // Delegates to DownLoadManager; the time's format is whatever that manager keeps.
        return DownLoadManager.getInstance().getLastRequestTime();
    }
}
