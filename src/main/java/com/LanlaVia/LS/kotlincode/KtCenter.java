package com.LanlaVia.LS.kotlincode;

import android.content.Context;
import android.os.Handler;

import com.LanlaVia.LS.config.ResponseCode;
import com.LanlaVia.LS.entity.bean.ParsingEntity;
import com.LanlaVia.LS.entity.bean.ResponseEntity;
import com.LanlaVia.LS.entity.response.UserEntity;
import com.LanlaVia.LS.jsBridge.DeviceProvider;
import com.LanlaVia.LS.listener.MethodResultListener;
import com.LanlaVia.LS.manager.DownLoadManager;
import com.LanlaVia.LS.manager.LoginUserManager;
import com.LanlaVia.LS.util.BarcodeScale.BarcodeStyleLinkMap;
import com.example.mylibrary.thread.ThreadPoolExeManager;
import com.example.mylibrary.utils.GsonUtil;
import com.example.mylibrary.utils.L;
import com.example.mylibrary.utils.SpUtil;
import com.example.mylibrary.utils.StringUtil;

import java.util.List;

/**
 * 异步方法分发中心：页面 invoke 的 {key, params} 在线程池中执行，结果经 Handler(1998) 回传 asyncCallBack
 */
public class KtCenter {
    private static final String TAG = "KtCenter";

    public static void MainFun(final String value, final Handler handler, final Context context) {
        ThreadPoolExeManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final ParsingEntity obj = ParsingEntity.parsing(value);
                if (obj == null || StringUtil.isEmpty(obj.getKey())) {
                    L.e(TAG, "异步方法参数错误：" + value);
                    return;
                }
                L.i(TAG, "异步方法：" + obj.getKey());
                MethodResultListener listener = new MethodResultListener() {
                    @Override
                    public void result(ResponseEntity responseEntity) {
                        reply(obj, responseEntity, handler);
                    }
                };
                try {
                    ResponseEntity re = dispatch(obj.getKey(), obj.getParams(), context, listener);
                    if (re != null) {
                        reply(obj, re, handler);
                    }
                } catch (Exception e) {
                    L.e(TAG, obj.getKey() + " 异常：" + e);
                    ResponseEntity re = new ResponseEntity();
                    re.setCode(ResponseCode.Failed);
                    re.setMsg(e.getMessage());
                    reply(obj, re, handler);
                }
            }
        });
    }

    /**
     * 返回 null 表示结果由 listener 回传
     */
    private static ResponseEntity dispatch(String key, String p, Context context, MethodResultListener listener) {
        DeviceProvider dp = DeviceProvider.getInstance(context);
        switch (key) {
            case "login":
                return login(p, context);
            case "getDeviceList":
                return dp.getDeviceList(p);
            case "syncDeviceList":
                return parse(dp.syncDeviceList(p));
            case "getDeviceByGuid":
                return dp.getDeviceByGuid(p);
            case "initDevices":
                return dp.initDevices(p);
            case "delDevice":
                return dp.delDevice(p);
            case "setScalezero":
                return dp.setScalezero(p);
            case "setScaleTare":
                return dp.setScaleTare(p);
            case "addOrEditScale":
                return dp.addOrEditScale(p);
            case "getWeight":
                dp.getWeight(p, listener);
                return null;
            case "closeWeighter":
                return dp.closeWeighter(p);
            case "addOrEditPrinter":
                dp.addOrEditPrinter(p, context, listener);
                return null;
            case "printTicket":
                return dp.printTicket(p);
            case "printBq":
                return dp.printBq(p);
            case "addCashbox":
                dp.addCashbox(p, context, listener);
                return null;
            case "openBox":
                return dp.openBox(context);
            case "addCustomerShow":
                dp.addCustomerShow(p, listener);
                return null;
            case "customerShow":
                return dp.customerShow(p);
            case "saveBarCodeDevice":
                return dp.saveBarCodeDevice(p);
            case "syncToBarcodeScale":
                if (p != null && p.trim().startsWith("[")) {
                    dp.syncToBarcodeScale(p);
                    return result(ResponseCode.SUCCESS, "条码秤同步已开始", null);
                }
                dp.syncToBarcodeScale(p, listener);
                return null;
            case "syncToBarcodeScaleSelectAll":
                dp.syncToBarcodeScaleSelectAll(p, listener);
                return null;
            case "addOrEditPrintModel":
                return dp.addOrEditPrintModel(p);
            case "initPrintModel":
                return dp.initPrintModel(p);
            case "getPrintModelList":
                return dp.getPrintModelList(p);
            case "getPrintModelByGuid":
                return dp.getPrintModelByGuid(p);
            case "delPrintModel":
                return dp.delPrintModel(p);
            case "getDeviceConfig":
                return dp.getDeviceConfig();
            case "getLocalSettings":
                return dp.getLocalSettings();
            case "updateLocalSetting":
                return dp.updateLocalSetting(p);
            case "resetLocalSettings":
                return dp.resetLocalSettings(p);
            case "uploadConfigCenter":
                dp.uploadConfigCenter(context, listener);
                return null;
            case "getLocalBarcodeStyle":
                return dp.getLocalBarcodeStyle();
            case "getSecondDisplayInfo":
                return dp.getSecondDisplayInfo();
            case "getIPAddress":
                return dp.getIPAddress(p, context);
            case "getDevicePortNum":
                return parse(dp.getDevicePortNum());
            case "getPortName":
                return dp.getPortName();
            case "getPort":
                return result(ResponseCode.SUCCESS, null, GsonUtil.creatSipmleGson().fromJson(dp.getPort(), List.class));
            case "getUsbPrinter":
                return dp.getUsbPrinter(p, context);
            case "getBluetoothDevices":
                return dp.getBluetoothDevices();
            default:
                return result(ResponseCode.Failed, String.format("异步方法中未找到 <b>%s</b> 方法", key), null);
        }
    }

    /**
     * 登录：保存页面登录后的用户，记录账号，加载条码规则并开始下载基础数据
     */
    private static ResponseEntity login(String p, Context context) {
        UserEntity user = GsonUtil.creatSipmleGson().fromJson(p, UserEntity.class);
        LoginUserManager.getInstance().login(user);
        SpUtil.putString(context, "shopcode", StringUtil.isEmpty(user.getAccount()) ? user.getShopcode() : user.getAccount());
        BarcodeStyleLinkMap.INSTANCE.init(user);
        DownLoadManager.getInstance().downloadNow();
        return result(ResponseCode.SUCCESS, "登录成功", user);
    }

    private static ResponseEntity parse(String json) {
        return GsonUtil.creatSipmleGson().fromJson(json, ResponseEntity.class);
    }

    private static ResponseEntity result(int code, String msg, Object data) {
        ResponseEntity re = new ResponseEntity();
        re.setCode(code);
        re.setMsg(msg);
        re.setData(data);
        return re;
    }

    /**
     * 与 JSBridge.syncInvoke 相同的结果结构，发往 Handler 1998
     */
    private static void reply(ParsingEntity obj, ResponseEntity re, Handler handler) {
        String json;
        synchronized (obj) {
            if (re.getCode() == ResponseCode.SUCCESS) {
                obj.setResult(new ParsingEntity.ResultBean("1", re.getData(), re.getMsg()));
            } else {
                obj.setResult(new ParsingEntity.ResultBean("0", null, re.getMsg(), re.getErrorCode()));
            }
            obj.setParams(null);
            json = GsonUtil.creatSipmleGson().toJson(obj);
        }
        L.d(TAG, "异步返回：" + json);
        handler.obtainMessage(1998, json).sendToTarget();
    }

    /**
     * 同步结果提示：列出成功与失败的设备名称
     */
    public static String msgFormat(List<String> successNames, List<String> failNames) {
        StringBuilder sb = new StringBuilder();
        if (!successNames.isEmpty()) {
            sb.append("同步成功：").append(String.join("、", successNames));
        }
        if (!failNames.isEmpty()) {
            sb.append(sb.length() > 0 ? "；" : "").append("同步失败：").append(String.join("、", failNames));
        }
        return sb.toString();
    }
}
