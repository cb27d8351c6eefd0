/*
 * Runs each asynchronous page request off the calling thread: MainFun parses the request, dispatch
 * maps its key to a DeviceProvider method or to login, and reply writes the outcome back into the
 * same ParsingEntity and hands its JSON to the Handler. A dispatch either returns a
 * ResponseEntity, answered at once, or returns null after passing a MethodResultListener that the
 * provider calls later, possibly from another thread. Exceptions thrown during dispatch become a
 * failed reply carrying the exception message, so the page still hears back.
 */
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
                final ParsingEntity parsingEntity = ParsingEntity.parsing(value);
                // A value that fails to parse or has no key is only logged; no reply is sent, so
                // the page gets no callback for it.
                if (parsingEntity == null || StringUtil.isEmpty(parsingEntity.getKey())) {
                    L.e(TAG, "异步方法参数错误：" + value);
                    return;
                }
                L.i(TAG, "异步方法：" + parsingEntity.getKey());
                // The listener closes over this parsingEntity and handler, so a later result
                // answers the same request.
                MethodResultListener listener = new MethodResultListener() {
                    @Override
                    public void result(ResponseEntity responseEntity) {
                        reply(parsingEntity, responseEntity, handler);
                    }
                };
                try {
                    ResponseEntity responseEntity = dispatch(parsingEntity.getKey(), parsingEntity.getParams(), context, listener);
                    // null means the listener will reply; replying here as well would answer
                    // twice.
                    if (responseEntity != null) {
                        reply(parsingEntity, responseEntity, handler);
                    }
                } catch (Exception e) {
                    L.e(TAG, parsingEntity.getKey() + " 异常：" + e);
                    ResponseEntity responseEntity = new ResponseEntity();
                    responseEntity.setCode(ResponseCode.Failed);
                    responseEntity.setMsg(e.getMessage());
                    reply(parsingEntity, responseEntity, handler);
                }
            }
        });
    }

    /**
     * 返回 null 表示结果由 listener 回传
     */
    private static ResponseEntity dispatch(String key, String params, Context context, MethodResultListener listener) {
        // Fetched for every key, including login and unknown keys.
        DeviceProvider deviceProvider = DeviceProvider.getInstance(context);
        switch (key) {
            case "login":
                return login(params, context);
            case "getDeviceList":
                return deviceProvider.getDeviceList(params);
            case "syncDeviceList":
                // Some providers return JSON text instead of an entity; parse turns it into a
                // ResponseEntity so it flows through reply like a direct result.
                return parse(deviceProvider.syncDeviceList(params));
            case "getDeviceByGuid":
                return deviceProvider.getDeviceByGuid(params);
            case "initDevices":
                return deviceProvider.initDevices(params);
            case "delDevice":
                return deviceProvider.delDevice(params);
            case "setScalezero":
                return deviceProvider.setScalezero(params);
            case "setScaleTare":
                return deviceProvider.setScaleTare(params);
            case "addOrEditScale":
                return deviceProvider.addOrEditScale(params);
            case "getWeight":
                // Calls handed the listener reply later on their own, so dispatch returns null for
                // them.
                deviceProvider.getWeight(params, listener);
                return null;
            case "closeWeighter":
                return deviceProvider.closeWeighter(params);
            case "addOrEditPrinter":
                deviceProvider.addOrEditPrinter(params, context, listener);
                return null;
            case "printTicket":
                return deviceProvider.printTicket(params);
            case "printBq":
                return deviceProvider.printBq(params);
            case "addCashbox":
                deviceProvider.addCashbox(params, context, listener);
                return null;
            case "openBox":
                return deviceProvider.openBox(context);
            case "addCustomerShow":
                deviceProvider.addCustomerShow(params, listener);
                return null;
            case "customerShow":
                return deviceProvider.customerShow(params);
            case "saveBarCodeDevice":
                return deviceProvider.saveBarCodeDevice(params);
            case "syncToBarcodeScale":
                // A JSON array in params takes the listener-free overload and gets an immediate
                // "started" success; other params use the listener overload, which replies through
                // listener.
                if (params != null && params.trim().startsWith("[")) {
                    deviceProvider.syncToBarcodeScale(params);
                    return result(ResponseCode.SUCCESS, "条码秤同步已开始", null);
                }
                deviceProvider.syncToBarcodeScale(params, listener);
                return null;
            case "syncToBarcodeScaleSelectAll":
                deviceProvider.syncToBarcodeScaleSelectAll(params, listener);
                return null;
            case "addOrEditPrintModel":
                return deviceProvider.addOrEditPrintModel(params);
            case "initPrintModel":
                return deviceProvider.initPrintModel(params);
            case "getPrintModelList":
                return deviceProvider.getPrintModelList(params);
            case "getPrintModelByGuid":
                return deviceProvider.getPrintModelByGuid(params);
            case "delPrintModel":
                return deviceProvider.delPrintModel(params);
            case "getDeviceConfig":
                return deviceProvider.getDeviceConfig();
            case "getLocalSettings":
                return deviceProvider.getLocalSettings();
            case "updateLocalSetting":
                return deviceProvider.updateLocalSetting(params);
            case "resetLocalSettings":
                return deviceProvider.resetLocalSettings(params);
            case "uploadConfigCenter":
                deviceProvider.uploadConfigCenter(context, listener);
                return null;
            case "getLocalBarcodeStyle":
                return deviceProvider.getLocalBarcodeStyle();
            case "getSecondDisplayInfo":
                return deviceProvider.getSecondDisplayInfo();
            case "getIPAddress":
                return deviceProvider.getIPAddress(params, context);
            case "getDevicePortNum":
                return parse(deviceProvider.getDevicePortNum());
            case "getPortName":
                return deviceProvider.getPortName();
            case "getPort":
                // getPort returns JSON text, decoded by Gson into a List that becomes data.
                return result(ResponseCode.SUCCESS, null, GsonUtil.creatSipmleGson().fromJson(deviceProvider.getPort(), List.class));
            case "getUsbPrinter":
                return deviceProvider.getUsbPrinter(params, context);
            case "getBluetoothDevices":
                return deviceProvider.getBluetoothDevices();
            default:
                // Unknown keys get a failed result naming the key, wrapped in <b> tags for
                // display.
                return result(ResponseCode.Failed, String.format("异步方法中未找到 <b>%s</b> 方法", key), null);
        }
    }

    /**
     * 登录：保存页面登录后的用户，记录账号，加载条码规则并开始下载基础数据
     */
    private static ResponseEntity login(String params, Context context) {
        // params is the user object as JSON, mapped by Gson onto UserEntity.
        UserEntity user = GsonUtil.creatSipmleGson().fromJson(params, UserEntity.class);
        LoginUserManager.getInstance().login(user);
        // Stores the account under "shopcode", or the shopcode when the account is empty: account
        // empty and shopcode "S01" stores "S01".
        SpUtil.putString(context, "shopcode", StringUtil.isEmpty(user.getAccount()) ? user.getShopcode() : user.getAccount());
        BarcodeStyleLinkMap.INSTANCE.init(user);
        DownLoadManager.getInstance().downloadNow();
        return result(ResponseCode.SUCCESS, "登录成功", user);
    }

    private static ResponseEntity parse(String json) {
        return GsonUtil.creatSipmleGson().fromJson(json, ResponseEntity.class);
    }

    private static ResponseEntity result(int code, String msg, Object data) {
        ResponseEntity responseEntity = new ResponseEntity();
        responseEntity.setCode(code);
        responseEntity.setMsg(msg);
        responseEntity.setData(data);
        return responseEntity;
    }

    /**
     * 与 JSBridge.syncInvoke 相同的结果结构，发往 Handler 1998
     */
    private static void reply(ParsingEntity parsingEntity, ResponseEntity responseEntity, Handler handler) {
        String json;
        // Locks the request entity because reply may run on the pool thread or on a listener's
        // thread, and each call mutates then serializes it.
        synchronized (parsingEntity) {
            if (responseEntity.getCode() == ResponseCode.SUCCESS) {
                // SUCCESS maps to YES_STATUS with data and msg; any other code maps to NO_STATUS
                // with msg and errorCode and no data.
                parsingEntity.setResult(new ParsingEntity.ResultBean(ResponseCode.YES_STATUS, responseEntity.getData(), responseEntity.getMsg()));
            } else {
                parsingEntity.setResult(new ParsingEntity.ResultBean(ResponseCode.NO_STATUS, null, responseEntity.getMsg(), responseEntity.getErrorCode()));
            }
            // Clearing params keeps the request's input out of the reply JSON.
            parsingEntity.setParams(null);
            json = GsonUtil.creatSipmleGson().toJson(parsingEntity);
        }
        L.d(TAG, "异步返回：" + json);
        // Sent with what 1998 and the JSON as obj; the Handler delivers it on its own thread.
        handler.obtainMessage(1998, json).sendToTarget();
    }

    /**
     * 同步结果提示：列出成功与失败的设备名称
     */
    public static String msgFormat(List<String> successNames, List<String> failNames) {
        // Names are joined with 、: success [A, B] and fail [C] give 同步成功：A、B；同步失败：C, fail only
        // gives 同步失败：C with no leading ；, and both empty give an empty string.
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
