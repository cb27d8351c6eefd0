/*
 * Turns device requests, most arriving as JSON strings, into actions on the terminal's peripherals
 * (serial scales, printers, cash drawers, customer displays and barcode scales), and also manages
 * print templates and local settings. Each call answers with a ResponseEntity, its JSON text, or a
 * MethodResultListener callback. Device records live in two places that the methods update
 * together: the DeviceInstance table reached through DBUtils, and the in-memory registry in
 * DeviceManager, which also holds the opened scale, printer or display object for each guid. The
 * hardware calls keyed by guid (close, zero, tare, print, display) look devices up in that
 * registry. Template and settings calls are keyed by the logged-in user's shop and branch, and the
 * settings calls also read the static context stored by getInstance(Context).
 */
package com.LanlaVia.LS.jsBridge;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.LanlaVia.LS.config.ResponseCode;
import com.LanlaVia.LS.config.ServerConstants;
import com.LanlaVia.LS.device.BasePrinter;
import com.LanlaVia.LS.device.BaseScale;
import com.LanlaVia.LS.device.CashBoxLinkType;
import com.LanlaVia.LS.device.DeviceInstance;
import com.LanlaVia.LS.device.DeviceManager;
import com.LanlaVia.LS.device.DeviceType;
import com.LanlaVia.LS.device.PrintLinkType;
import com.LanlaVia.LS.device.SerialPortCustomerShow;
import com.LanlaVia.LS.device.SerialPortPrinter;
import com.LanlaVia.LS.entity.bean.ResponseEntity;
import com.LanlaVia.LS.entity.response.AllSyncScaleBean;
import com.LanlaVia.LS.entity.response.DeviceConfigBean;
import com.LanlaVia.LS.entity.response.DeviceEntity;
import com.LanlaVia.LS.entity.response.LocalSetEntity;
import com.LanlaVia.LS.entity.response.PluMessageEntity;
import com.LanlaVia.LS.entity.response.PrinterModel;
import com.LanlaVia.LS.entity.response.SyncScaleVM;
import com.LanlaVia.LS.entity.response.TemplateBqPlusEntity;
import com.LanlaVia.LS.entity.response.UuidEntity;
import com.LanlaVia.LS.entity.response.WeightOSEntity;
import com.LanlaVia.LS.enums.CashBoxEnum;
import com.LanlaVia.LS.enums.PrintModelTypeEnum;
import com.LanlaVia.LS.enums.PrinterTypeEnum;
import com.LanlaVia.LS.enums.ScaleBrandEnum;
import com.LanlaVia.LS.kotlincode.KtCenter;
import com.LanlaVia.LS.kotlincode.SyncScaleTask;
import com.LanlaVia.LS.listener.BarcodeScaleSyncListener;
import com.LanlaVia.LS.listener.MethodResultListener;
import com.LanlaVia.LS.listener.SyncBarcodeListener;
import com.LanlaVia.LS.manager.GPrinterManager;
import com.LanlaVia.LS.manager.LoginUserManager;
import com.LanlaVia.LS.manager.PrinterManager;
import com.LanlaVia.LS.net.HttpCallbackCustom;
import com.LanlaVia.LS.net.HttpHelperCustom;
import com.LanlaVia.LS.presentation.PresentationManager;
import com.LanlaVia.LS.util.BarcodeScale.BarcodeResolver;
import com.LanlaVia.LS.util.BarcodeScale.BarcodeScaleOfBalance;
import com.LanlaVia.LS.util.BarcodeScale.BarcodeScaleOfDingJian;
import com.LanlaVia.LS.util.BarcodeScale.BarcodeScaleOfJijing;
import com.LanlaVia.LS.util.BarcodeScale.BarcodeScaleOfNaikesi;
import com.LanlaVia.LS.util.BarcodeScale.BarcodeScaleOfSigang;
import com.LanlaVia.LS.util.BarcodeScale.BarcodeScaleOfYouSheng;
import com.LanlaVia.LS.util.BarcodeScale.BarcodeScaleoOfDahua;
import com.LanlaVia.LS.util.BarcodeScale.BarcodeScaleoOfRongda;
import com.LanlaVia.LS.util.BarcodeScale.BarcodeStyleLinkMap;
import com.LanlaVia.LS.util.BluetoothPrinter;
import com.LanlaVia.LS.util.DBUtils;
import com.LanlaVia.LS.util.DateFormatUtil;
import com.LanlaVia.LS.util.ExceptionUtils;
import com.LanlaVia.LS.util.NetStateUtil;
import com.LanlaVia.LS.util.PrinterSetter;
import com.LanlaVia.LS.util.SqlBuilder;
import com.LanlaVia.LS.util.StringConvert;
import com.LanlaVia.LS.util.SunMiCashBox;
import com.LanlaVia.LS.util.USBPrinter;
import com.LanlaVia.LS.util.USBPrinterSetter;
import com.LanlaVia.LS.util.WeightScale.WeightListener;
import com.LanlaVia.LS.util.WeightScale.WeightUtil;
import com.LanlaVia.LS.util.WeightScale.WeightUtil2;
import com.LanlaVia.LS.util.WeightScale.WeightUtil2OS;
import com.LanlaVia.LS.util.WeightScale.WeightUtil3;
import com.LanlaVia.LS.util.WeightScale.WeightUtil4;
import com.LanlaVia.LS.util.WeightScale.WeightUtil5;
import com.LanlaVia.LS.util.WeightScale.WeightUtil6;
import com.LanlaVia.LS.util.WeightScale.WeightUtil8;
import com.example.mylibrary.utils.GsonUtil;
import com.example.mylibrary.utils.L;
import com.example.mylibrary.utils.MD5;
import com.example.mylibrary.utils.SpUtil;
import com.example.mylibrary.utils.StringUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lztek.toolkit.Lztek;
import com.minipos.device.CashDrawer;
import com.calvotia.serialPort;
import com.telpo.tps550.api.moneybox.MoneyBox;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.DbManager;
import org.xutils.common.util.KeyValue;
import org.xutils.db.Selector;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;
import org.xutils.http.HttpMethod;

/**
 * Description: 设备 单例
 */
@SuppressWarnings("all")
public class DeviceProvider {

    /**
     * Shared by every caller of the singleton and overwritten by each getInstance(Context) call.
     * getLocalSettings, updateLocalSetting and resetLocalSettings read assets and SpUtil values
     * through it, so a context-taking getInstance call must have happened before any of them runs.
     */
    private static Context mContext;
    private static final String TAG = DeviceProvider.class.getSimpleName();

    /**
     * Private so that the only instance is the one created by DeviceProviderHolder.
     */
    private DeviceProvider() {
    }

    /**
     * Stores the given context in the static field before returning the shared instance. Whichever
     * caller passed a context last therefore decides the context that the settings methods use
     * later.
     */
    public static DeviceProvider getInstance(Context context) {
        mContext = context;
        return DeviceProviderHolder.instance;
    }

    /**
     * Returns the same instance without touching mContext, so whatever context an earlier
     * getInstance(Context) stored stays in effect.
     */
    public static DeviceProvider getInstance() {
        return DeviceProviderHolder.instance;
    }

    @SuppressWarnings("unused")
    private static class DeviceProviderHolder {
        /**
         * The JVM initialises this nested class on first access to instance, which creates the
         * single DeviceProvider lazily and thread-safely without explicit locking.
         */
        private final static DeviceProvider instance = new DeviceProvider();
    }

    /**
     * Description: 获取设备ID
     * <p/>
     * | deviceuniquecode | string | 设备code(String) |
     */
    public String getDeviceId() {
        // Passed unchanged to ExceptionUtils.capture as the error code when the identity record
        // cannot be read or written.
        int errorCode = 602;
        String uuid = "";
        // The identity record is read from the DbManager returned by creatZLDBManger, not from the
        // creatDBManger one that every device and template method in this class uses.
        DbManager dbManager = DBUtils.getInstance().creatZLDBManger();
        try {

            // The first UuidEntity row is the device identity. Once a row is stored, every later
            // call hashes that same value, so the returned ID stays the same across calls for as
            // long as the row exists.
            UuidEntity uuidEntity = dbManager.selector(UuidEntity.class).findFirst();
            if (uuidEntity != null) {
                uuid = uuidEntity.getUuid();
            } else {
                // First run: a random UUID is created and persisted. If saveOrUpdate throws, uuid
                // already holds the new value, so this call still returns its hash, but the next
                // call generates a different one. If the read itself throws, uuid stays empty and
                // that empty string is what gets hashed.
                uuid = UUID.randomUUID().toString();
                UuidEntity entity = new UuidEntity();
                entity.setUuid(uuid);
                dbManager.saveOrUpdate(entity);
            }
        } catch (DbException e) {
            e.printStackTrace();
            ExceptionUtils.capture(TAG, "getDeviceId", "获取设备uuid", errorCode, e.getMessage(), "获取设备uuid失败", "", "");
        }
        L.i("设备UUID:" + uuid);
        // Callers receive only the hashed form, never the raw UUID. uploadConfigCenter sends this
        // value as deviceuniquecode.
        String uuidMD5 = MD5.parseStrToMd5L32(uuid);
        L.i("设备UUID,MD5:" + uuidMD5);
        return uuidMD5;
    }

    /**
     * --------------获取设备IP地址-------------
     * | params:{ } |
     * | info | string | 获取IP地址(String) |
     */
    public ResponseEntity getIPAddress(String data, Context context) {
        ResponseEntity responseEntity = new ResponseEntity<>();
        // NetStateUtil.getIpAddress supplies the address. The result is wrapped as {"info":
        // address} and the reply is marked SUCCESS whatever value comes back.
        String ipAddress = NetStateUtil.getIpAddress(context);
        Map<String, String> map = new HashMap<>();
        map.put("info", ipAddress);

        responseEntity.setCode(ResponseCode.SUCCESS);
        responseEntity.setData(map);

        return responseEntity;
    }

    /**
     * Description: 获取设备MAC地址
     * <p/>
     * | info | string | mac地址 |
     */
    public String getMacAddress(Context context) {
        L.i(TAG, "getMacAddress" + NetStateUtil.getMac(context));
        return NetStateUtil.getMac(context);
    }

    /**
     * Description: 获取系统设备端口号
     * <p/>
     * | port | string | [ttyHSL0] |
     */
    public String getDevicePortNum() {
        L.i(TAG, "getPort");
        ResponseEntity responseEntity = new ResponseEntity<>();

        // Collects every /dev entry whose full path contains "tty" anywhere, for example
        // /dev/ttyS1 or /dev/ttyUSB0, in the order File.listFiles returns them. That order is
        // unspecified, so callers should not rely on it.
        List<String> list = new ArrayList<>();
        String strKey = "tty";//需要匹配的字符串
        File file = new File("/dev/");
        File[] files = file.listFiles();
        // listFiles returns null when /dev cannot be listed, for example without permission; the
        // single path /dev/ttyHSL0 is then offered instead. A readable /dev with no matching
        // entries gives an empty list and no fallback.
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                if (files[i].toString().contains(strKey)) {
                    list.add((files[i]).toString());
                }
            }
        } else {
            list.add(new File("/dev/ttyHSL0").toString());
        }
        Gson gson = new Gson();
        responseEntity.setCode(ResponseCode.SUCCESS);
        responseEntity.setData(list);
        // Returns the whole envelope as JSON, with the path list placed directly as data.
        // getPortName instead wraps the list as {"list": ...}, and getPort returns the bare array,
        // so callers must expect the shape of the method they call.
        return gson.toJson(responseEntity);
    }

    /**
     * Description: 获取系统设备端口号
     * <p/>
     * | list | string array| [ttyHSL0] |
     */
    public ResponseEntity getPortName() {
        ResponseEntity responseEntity = new ResponseEntity<>();
        // Uses the same /dev scan and the same /dev/ttyHSL0 fallback as getDevicePortNum; only the
        // reply shape differs.
        List<String> list = new ArrayList<>();
        String strKey = "tty";//需要匹配的字符串
        File file = new File("/dev/");
        File[] files = file.listFiles();
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                if (files[i].toString().contains(strKey)) {
                    list.add((files[i]).toString());
                }
            }
        } else {
            list.add(new File("/dev/ttyHSL0").toString());
        }
        // The path list goes under the key "list" inside a map, the same shape that getDeviceList
        // and the other list-returning methods here use.
        Map<String, Object> map = new HashMap<>();
        map.put("list", list);
        responseEntity.setCode(ResponseCode.SUCCESS);
        responseEntity.setData(map);
        return responseEntity;
    }

    /**
     * Description: 获取系统设备端口号
     * <p/>
     * | port | string | [ttyHSL0] |
     */
    public String getPort() {
        L.i(TAG, "getPort");
        // Same /dev scan and fallback, serialised as a plain JSON array such as
        // ["/dev/ttyS0","/dev/ttyS1"], with no code or message around it.
        List<String> list = new ArrayList<>();
        String strKey = "tty";//需要匹配的字符串
        File file = new File("/dev/");
        File[] files = file.listFiles();
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                if (files[i].toString().contains(strKey)) {
                    list.add((files[i]).toString());
                }
            }
        } else {
            list.add(new File("/dev/ttyHSL0").toString());
        }
        Gson gson = new Gson();
        return gson.toJson(list);
    }

    /**
     * Description: 获取USB打印机设备
     * json:
     * | params:{"type": "0：usb 1：usb_bq 2：usb_bjq"} |
     */
    public ResponseEntity getUsbPrinter(String data, Context context) {
        ResponseEntity responseEntity = null;
        USBPrinterSetter usbPrinterSetter;
        try {
            // optString gives "" for a missing type, which falls to the default branch. An absent
            // or unrecognised type therefore behaves like "0" and lists plain usb printers.
            JSONObject object = new JSONObject(data);
            String type = object.optString("type");
            switch (type) {
                case "0":
                    usbPrinterSetter = new USBPrinterSetter(context, PrinterTypeEnum.usb);
                    break;
                case "1":
                    usbPrinterSetter = new USBPrinterSetter(context, PrinterTypeEnum.usb_bq);
                    break;
                case "2":
                    usbPrinterSetter = new USBPrinterSetter(context, PrinterTypeEnum.usb_bjq);
                    break;
                default:
                    usbPrinterSetter = new USBPrinterSetter(context, PrinterTypeEnum.usb);
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Only malformed JSON produces a failed reply here; every value of type leads to a
            // USBPrinterSetter.
            responseEntity = new ResponseEntity<>();
            responseEntity.setCode(ResponseCode.Failed);
            responseEntity.setMsg(e.getMessage());
            return responseEntity;
        }
        // The reply, code and data alike, is whatever USBPrinterSetter.getUsbDevices builds for
        // the chosen printer type; this method adds nothing to it.
        responseEntity = usbPrinterSetter.getUsbDevices();
        return responseEntity;
    }

    /**
     * Description: 获取蓝牙设备列表
     * <p/>
     * list | string array | 已配对蓝牙设备名称 |
     */
    public ResponseEntity getBluetoothDevices() {
        ResponseEntity responseEntity = new ResponseEntity<>();
        try {
            // getDefaultAdapter returns null on hardware without Bluetooth. The
            // NullPointerException that follows is caught below and reported as a failed reply
            // with a fixed message.
            BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            // A disabled adapter is asked to switch on. BluetoothAdapter.enable only starts that
            // change and returns at once, so the bonded list is read while the adapter may still
            // be turning on.
            if (!bluetoothAdapter.isEnabled()) {
                bluetoothAdapter.enable();
            }
            @SuppressWarnings("ConstantConditions")
            Set<BluetoothDevice> bondedDevices = bluetoothAdapter.getBondedDevices();
            ArrayList<BluetoothDevice> bluetoothDeviceList = new ArrayList<>();
            ArrayList<String> bluetoothNameList = new ArrayList<>();

            // Both printer managers receive the same list, built in the same iteration order as
            // the returned names, so position i in the reply and in the managers refers to the
            // same device. With no bonded devices, the managers keep their previous lists and the
            // reply holds an empty list.
            if (null != bondedDevices && bondedDevices.size() > 0) {
                L.i(TAG, "获取到的蓝牙设备bondedDevices：" + bondedDevices +
                        " /n设备数量bondedDevices.size()：" + bondedDevices.size());
                for (BluetoothDevice bluetoothDevice : bondedDevices) {
                    bluetoothDeviceList.add(bluetoothDevice);
                    // Each display name comes from DateFormatUtil.getDeviceName applied to the
                    // BluetoothDevice.
                    bluetoothNameList.add(DateFormatUtil.getDeviceName(bluetoothDevice));
                }
                PrinterManager.getInstance().setBluetoothDeviceArrayList(bluetoothDeviceList);
                GPrinterManager.getInstance().setBluetoothDeviceArrayList(bluetoothDeviceList);
            }

            DeviceEntity deviceEntity = new DeviceEntity();
            deviceEntity.setDevices(bluetoothNameList);
            Map<String, Object> map = new HashMap<>();
            map.put("list", deviceEntity.getDevices());
            responseEntity.setCode(ResponseCode.SUCCESS);
            responseEntity.setData(map);
        } catch (Exception e) {
            responseEntity.setCode(ResponseCode.Failed);
            responseEntity.setMsg("获取蓝牙设备异常");
        }
        return responseEntity;
    }

    /**
     * Description: 获取设备列表
     * json:
     * | params:{"devicetype":"设备类型，多个以逗号分隔"} |
     * | list | [object] | 设备列表 |
     */
    public ResponseEntity getDeviceList(String data) {
        ResponseEntity responseEntity = new ResponseEntity<>();
        // Gson turns the request into a DeviceInstance, and only its devicetype field is read.
        // Null data leaves instance null; the exception this causes inside the try is caught as a
        // failed reply.
        DbManager dbManager = DBUtils.getInstance().creatDBManger();
        DeviceInstance instance = GsonUtil.creatSipmleGson().fromJson(data, DeviceInstance.class);
        try {

            List<DeviceInstance> list = new ArrayList<>();
            // DeviceType.getEnum decides whether the value stands for every type. Otherwise the
            // raw string is split on commas: "3,6" becomes an IN query over both types, while "3"
            // becomes a plain equality query.
            if (DeviceType.getEnum(instance.getDevicetype()) == DeviceType.All) {
                // orderBy(column, true) asks xUtils for descending order. createtime holds
                // System.currentTimeMillis() as text, so text order matches time order (newest
                // first) while every stamp has the same number of digits.
                list = dbManager.selector(DeviceInstance.class).orderBy("createtime", true).findAll();
            } else {
                String[] deviceTypes = instance.getDevicetype().split(",");
                if (deviceTypes.length > 1) {
                    List<DeviceInstance> matchedDevices = dbManager.selector(DeviceInstance.class)
                            .where("devicetype", "IN", deviceTypes)
                            .orderBy("createtime", true).findAll();
                    // findAll may return null when nothing matches, so matches are copied into
                    // list only when present.
                    if (matchedDevices != null) {
                        list.addAll(matchedDevices);
                    }
                } else {
                    List<DeviceInstance> matchedDevices = dbManager.selector(DeviceInstance.class)
                            .where("devicetype", "=", instance.getDevicetype())
                            .orderBy("createtime", true).findAll();
                    if (matchedDevices != null) {
                        list.addAll(matchedDevices);
                    }
                }
            }
            responseEntity.setCode(ResponseCode.SUCCESS);
            Map<String, Object> map = new HashMap<>();
            // Only the All branch can leave list null, because it assigns findAll's result
            // directly instead of copying into the prepared list.
            if (list == null) {
                list = new ArrayList<>();
            }
            map.put("list", list);
            responseEntity.setData(map);
        } catch (Exception e) {
            L.e(TAG, e.getMessage());
            responseEntity.setCode(ResponseCode.Failed);
            responseEntity.setMsg("获取设备异常");
        }
        return responseEntity;
    }

    /**
     * Description: 同步获取设备列表
     * json:
     * | params:[{"devicetype":"设备类型", "isopen", "usescene", "brand", "barcodestyle"}] |
     */
    public String syncDeviceList(String data) {
        L.i(TAG, "syncGetDeviceList" + data);
        ResponseEntity responseEntity = new ResponseEntity<>();
        DbManager dbManager = DBUtils.getInstance().creatDBManger();
        // The request is a JSON array of filters. Each filter becomes a DeviceInstance whose
        // non-empty fields narrow the query for that filter.
        Type type = new TypeToken<Collection<DeviceInstance>>() {
        }.getType();
        List<DeviceInstance> instances = GsonUtil.creatSipmleGson().fromJson(data, type);
        List<DeviceInstance> list = new ArrayList<>();
        // The results of all filters are concatenated, so a device that matches two filters
        // appears twice. An exception in one filter marks the reply Failed, but the loop carries
        // on with the remaining filters.
        for (DeviceInstance instance : instances) {
            try {

                // An All filter replaces everything gathered so far with the whole table and ends
                // the loop, so filters after it are ignored and earlier matches are discarded.
                if (DeviceType.getEnum(instance.getDevicetype()) == DeviceType.All) {
                    list = dbManager.selector(DeviceInstance.class).findAll();
                    break;
                } else {
                    // devicetype is always part of the query. isopen, usescene, brand and
                    // barcodestyle are each ANDed in only when non-empty: a filter with devicetype
                    // "3" and a brand selects rows with both values and any isopen.
                    Selector selector = dbManager.selector(DeviceInstance.class)
                            .where("devicetype", "=", instance.getDevicetype());
                    if (!StringUtil.isEmpty(instance.getIsopen())) {
                        selector = selector.and("isopen", "=", instance.getIsopen());
                    }
                    if (!StringUtil.isEmpty(instance.getUsescene())) {
                        selector = selector.and("usescene", "=", instance.getUsescene());
                    }
                    if (!StringUtil.isEmpty(instance.getBrand())) {
                        selector = selector.and("brand", "=", instance.getBrand());
                    }
                    if (!StringUtil.isEmpty(instance.getBarcodestyle())) {
                        selector = selector.and("barcodestyle", "=", instance.getBarcodestyle());
                    }
                    List<DeviceInstance> matchedDevices = selector.findAll();
                    if (matchedDevices != null) {
                        list.addAll(matchedDevices);
                    }
                }
            } catch (Exception e) {
                L.e(TAG, e.getMessage());
                responseEntity.setCode(ResponseCode.Failed);
                responseEntity.setMsg("获取设备异常");
            }
        }
        // SUCCESS is set only when no filter failed. The list of whatever did match is returned
        // either way, so a partial list can come with a Failed code.
        if (responseEntity.getCode() != ResponseCode.Failed) {
            responseEntity.setCode(ResponseCode.SUCCESS);
        }
        responseEntity.setData(list);
        Gson gson = GsonUtil.creatSipmleGson();
        String res = gson.toJson(responseEntity);
        L.i(TAG, res);
        return res;
    }

    /**
     * Description: 获取设备
     * json:
     * | params:{"guid": "唯一码"} |
     */
    public ResponseEntity getDeviceByGuid(String data) {
        ResponseEntity responseEntity = new ResponseEntity<>();
        try {
            JSONObject object = new JSONObject(data);
            DbManager dbManager = DBUtils.getInstance().creatDBManger();
            try {
                // A guid with no matching row still gives SUCCESS, with null as data. Only
                // malformed JSON or a database error produces a failure.
                DeviceInstance device = dbManager.selector(DeviceInstance.class).where("guid"
                        , "=", object.optString("guid")).findFirst();
                responseEntity.setCode(ResponseCode.SUCCESS);
                responseEntity.setData(device);
            } catch (DbException e) {
                L.e(TAG, "getDeviceByGuid:" + e.getMessage());
                responseEntity.setCode(ResponseCode.Failed);
                responseEntity.setMsg(e.getMessage());
            }
        } catch (JSONException e) {
            L.e(TAG, "getDeviceByGuid:" + e.getMessage());
            responseEntity.setCode(ResponseCode.Failed);
            responseEntity.setMsg(e.getMessage());
        }
        return responseEntity;
    }

    /**
     * Description: 初始化或者关闭设备
     * json:
     * | params:{"guid": "设备唯一码"} |
     * ---------
     */
    public ResponseEntity initDevices(String data) {
        ResponseEntity responseEntity = new ResponseEntity<>();
        try {
            JSONObject object = new JSONObject(data);
            // optString yields "" for a missing guid, and the empty check below rejects it with a
            // parameter error.
            String guid = object.optString("guid");
            if (!StringUtil.isEmpty(guid)) {
                L.i(TAG, "操作guid:" + guid);
                DbManager dbManager = DBUtils.getInstance().creatDBManger();
                try {
                    // The current state comes from the DeviceManager entry, not from the database
                    // row. A device that is stored but not registered in memory is therefore
                    // reported as not found.
                    DeviceInstance device = DeviceManager.getInstance().getDevice(guid);
                    if (device != null) {
                        // isopen "1" maps to action 0, which stores "2", and "2" maps to action 1,
                        // which stores "1", so the call toggles between enabled and disabled. "0"
                        // maps to action 2 and any other value to -1. Neither has a case below, so
                        // such devices stay unchanged while the reply still says SUCCESS.
                        int toggleAction = -1;
                        switch (device.getIsopen()) {
                            case "0":
                                toggleAction = 2;
                                break;
                            case "1":
                                toggleAction = 0;
                                break;
                            case "2":
                                toggleAction = 1;
                                break;
                        }
                        switch (toggleAction) {
                            case 0://启用 -> 停用(2)
                                // Both the row and the in-memory object are updated, so later
                                // lookups through DeviceManager see the new state without
                                // reloading from the table.
                                dbManager.update(DeviceInstance.class, WhereBuilder.b("guid", "=", guid),
                                        new KeyValue("isopen", "2"));
                                device.setIsopen("2");
                                break;
                            case 1://停用 -> 启用(1)
                                dbManager.update(DeviceInstance.class, WhereBuilder.b("guid", "=", guid),
                                        new KeyValue("isopen", "1"));
                                device.setIsopen("1");
                                break;
                        }
                        responseEntity.setCode(ResponseCode.SUCCESS);
                        // The reply carries the whole device table, not just the device that was
                        // toggled.
                        List<DeviceInstance> list = dbManager.findAll(DeviceInstance.class);
                        responseEntity.setData(list);
                    } else {
                        responseEntity.setCode(ResponseCode.Failed);
                        responseEntity.setMsg("未找到设备");
                    }
                } catch (DbException e) {
                    e.printStackTrace();
                    responseEntity.setMsg("设备启用或禁用Json异常");
                    responseEntity.setCode(ResponseCode.Failed);
                }
            } else {
                responseEntity.setMsg("参数异常");
                responseEntity.setCode(ResponseCode.Failed);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            responseEntity.setMsg("initDevices:" + e.getMessage());
            responseEntity.setCode(ResponseCode.Failed);
        }
        return responseEntity;
    }

    /**
     * Description: 删除设备
     * json:
     * | params:{"guid": "设备唯一码"} |
     * ---------
     */
    public ResponseEntity delDevice(String data) {
        ResponseEntity responseEntity = new ResponseEntity<>();
        try {
            JSONObject object = new JSONObject(data);
            String guid = object.optString("guid");
            DbManager dbManager = DBUtils.getInstance().creatDBManger();
            // Taken before the type checks; the guid is removed from this map only after the
            // attached hardware has been released.
            Map<String, DeviceInstance> map = DeviceManager.getInstance().getDeviceMap();
            try {
                // For a registered device, the attached hardware is released according to its type
                // before the record is removed. Displays and label, ticket or price printers are
                // closed, and an electronic scale's reader is closed. Devices not registered in
                // DeviceManager skip this whole step.
                if (DeviceManager.getInstance().getDevice(guid) != null) {
                    if (DeviceType.getEnum(DeviceManager.getInstance().getDevice(guid)
                            .getDevicetype()) == DeviceType.Dispiay) {
                        SerialPortCustomerShow serialPortCustomerShow =
                                DeviceManager.getInstance().getDevice(guid).getCustomShow();
                        if (serialPortCustomerShow != null) {
                            serialPortCustomerShow.close();
                        }

                    } else if (DeviceType.getEnum(DeviceManager.getInstance().getDevice(guid).getDevicetype())
                            == DeviceType.Label_Printer
                            || DeviceType.getEnum(DeviceManager.getInstance().getDevice(guid).getDevicetype())
                            == DeviceType.Ticket_Printer
                            || DeviceType.getEnum(DeviceManager.getInstance().getDevice(guid).getDevicetype())
                            == DeviceType.Price_Printer) {
                        BasePrinter printer = DeviceManager.getInstance()
                                .getDevice(guid).getPrinter();
                        if (printer != null) {
                            printer.closeDevice();
                        }
                    } else if (DeviceType.getEnum(DeviceManager.getInstance().getDevice(guid).getDevicetype())
                            == DeviceType.Electronic_Scale) {
                        BaseScale weightUtil = DeviceManager.getInstance()
                                .getDevice(guid).getScale();
                        if (weightUtil != null)
                            weightUtil.close();
                    }
                    // This is a separate if, not part of the chain above. A barcode scale's style
                    // is released from BarcodeStyleLinkMap so that saveBarCodeDevice or a YBZBQ
                    // template can claim it again.
                    if (DeviceType.getEnum(DeviceManager.getInstance().getDevice(guid).getDevicetype()) == DeviceType.Barcode_Scale) {
                        BarcodeStyleLinkMap.INSTANCE.DeleteBarStyle(DeviceManager.getInstance()
                                .getDevice(guid).getBarcodestyle());
                    }
                }
                // The guid is removed from the map and deleted from the table even when it was not
                // registered, so stale rows can still be cleared. An unknown guid deletes nothing
                // and still reports success.
                map.remove(guid);
                dbManager.delete(DeviceInstance.class, WhereBuilder.b("guid", "=", guid));
                // The reply data is the device table as it stands after the delete.
                List<DeviceInstance> list = dbManager.findAll(DeviceInstance.class);
                responseEntity.setData(list);
                responseEntity.setCode(ResponseCode.SUCCESS);
                responseEntity.setMsg("删除设备成功");
            } catch (DbException e) {
                e.printStackTrace();
                responseEntity.setCode(ResponseCode.Failed);
                responseEntity.setMsg("删除设备失败");
            }

        } catch (JSONException e) {
            e.printStackTrace();
            responseEntity.setCode(ResponseCode.Failed);
            responseEntity.setMsg(e.getMessage());
        }
        return responseEntity;
    }

    /**
     * Description: 电子秤清零
     * json:
     * | params:{"guid": "设备唯一码"} |
     * ---------
     */
    public ResponseEntity setScalezero(String data) {

        ResponseEntity responseEntity = new ResponseEntity<>();
        try {
            JSONObject object = new JSONObject(data);
            String guid = object.optString("guid");
            // A missing guid, an unregistered device and a device without an attached scale all
            // end in the same "not found" failure.
            DeviceInstance device = DeviceManager.getInstance().getDevice(guid);
            BaseScale weightUtil = device == null ? null : device.getScale();
            if (weightUtil != null) {
                // The zeroing is done by whichever BaseScale implementation addOrEditScale
                // attached to the device. The reply data is a fixed string, not a reading.
                weightUtil.setScalezero();
                responseEntity.setCode(ResponseCode.SUCCESS);
                responseEntity.setData("啊哈哈哈哈");
            } else {
                responseEntity.setMsg("未找到设备");
                responseEntity.setCode(ResponseCode.Failed);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            responseEntity.setCode(ResponseCode.Failed);
            responseEntity.setMsg(e.getMessage());
        }
        return responseEntity;
    }

    /**
     * Description: 电子秤去皮
     * json:
     * | params:{"guid": "设备唯一码"} |
     * ---------
     */
    public ResponseEntity setScaleTare(String data) {

        ResponseEntity responseEntity = new ResponseEntity<>();
        try {
            JSONObject object = new JSONObject(data);
            String guid = object.optString("guid");
            // Uses the same lookup and the same failure cases as setScalezero; taring is delegated
            // to the attached BaseScale.
            DeviceInstance device = DeviceManager.getInstance().getDevice(guid);
            BaseScale weightUtil = device == null ? null : device.getScale();
            if (weightUtil != null) {
                weightUtil.setScaleTare();
                responseEntity.setCode(ResponseCode.SUCCESS);
                responseEntity.setData("啊哈哈哈哈");
            } else {
                responseEntity.setMsg("未找到设备");
                responseEntity.setCode(ResponseCode.Failed);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            responseEntity.setCode(ResponseCode.Failed);
            responseEntity.setMsg(e.getMessage());
        }
        return responseEntity;
    }

    /**
     * Description: 添加或修改电子秤设备
     * json:
     * | params:{"guid": "设备唯一码（有值则修改，无值添加）" | | "brand": "设备品牌" |
     * | "port": "端口" | | "baudrate": "波特率" | }
     * ---------
     */
    public ResponseEntity addOrEditScale(String data) {
        ResponseEntity responseEntity = new ResponseEntity<>();
        // The reply starts as Failed, so any path that does not explicitly succeed, including the
        // unknown-brand default, stays failed.
        responseEntity.setCode(ResponseCode.Failed);
        try {
            // Gson fills a DeviceInstance from the whole request. A guid means this is an edit; no
            // guid means an add.
            DeviceInstance instance = GsonUtil.creatSipmleGson().fromJson(data, DeviceInstance.class);
            // Only adds are checked for duplicates through isExist; edits that carry a guid skip
            // the check.
            if (StringUtil.isEmpty(instance.getGuid()) && DeviceManager.getInstance().isExist(instance)) {
                {
                    responseEntity.setCode(ResponseCode.Failed);
                    responseEntity.setMsg("设备已存在，请勿重复添加");
                }
            } else {
                // Both port and brand are required before any serial port is touched.
                if (StringUtil.isEmpty(instance.getPort()) || StringUtil.isEmpty(instance.getBrand())) {
                    responseEntity.setCode(ResponseCode.Failed);
                    responseEntity.setMsg("电子秤连接失败");
                } else {
                    DbManager manager = DBUtils.getInstance().creatDBManger();
                    // A new device gets its guid and creation time before the probe. addDevice and
                    // the getDevice call that follows it find the device by this guid, so the guid
                    // must be set first.
                    if (StringUtil.isEmpty(instance.getGuid())) {
                        instance.setGuid(UUID.randomUUID()
                                .toString());
                        //添加操作
                        instance.setCreatetime(String.valueOf(System.currentTimeMillis()));
                    }
                    // updatatime is refreshed on both add and edit.
                    instance.setUpdatatime(String.valueOf(System.currentTimeMillis()));
                    // valueOf throws IllegalArgumentException for any string that is not exactly
                    // an enum constant name; "aclas" fails where "Aclas" would match. The catch
                    // below reports that as a connection failure.
                    ScaleBrandEnum scaleBrandEnum = ScaleBrandEnum.valueOf(instance.getBrand());
                    switch (scaleBrandEnum) {
                        case BY:
                        case Aclas:
                            // Each case probes the port by opening it and immediately closing it
                            // on the singleton reader for that brand. An IOException or
                            // SecurityException from open jumps to the catches below, so nothing
                            // is registered or saved for a port that cannot be opened.
                            WeightUtil2.getInstance().open(instance.getPort());
                            WeightUtil2.getInstance().close();
                            responseEntity.setCode(ResponseCode.SUCCESS);
                            responseEntity.setData(instance.getGuid());
                            responseEntity.setMsg("电子秤连接成功");
                            // After a successful probe the device is marked open, registered,
                            // given the singleton reader as its scale, and saved. WeightUtil2
                            // serves two of these cases and WeightUtil serves two more, so two
                            // registered scales in one such pair hold the same reader object.
                            instance.setIsopen("1");
                            DeviceManager.getInstance().addDevice(instance);
                            DeviceManager.getInstance().getDevice(instance.getGuid()).setScale(WeightUtil2.getInstance());
                            manager.saveOrUpdate(instance);
                            break;
                        case XS:
                        case ACS_A:
                            WeightUtil.getInstance().open(instance.getPort());
                            WeightUtil.getInstance().close();
                            responseEntity.setCode(ResponseCode.SUCCESS);
                            responseEntity.setMsg("电子秤连接成功");
                            instance.setIsopen("1");
                            DeviceManager.getInstance().addDevice(instance);
                            DeviceManager.getInstance().getDevice(instance.getGuid()).setScale(WeightUtil.getInstance());
                            manager.saveOrUpdate(instance);
                            break;
                        case AclasOS2X:
                            // This case opens its reader with the whole DeviceInstance instead of
                            // the port string alone.
                            WeightUtil2OS.getInstance().open(instance);
                            WeightUtil2OS.getInstance().close();
                            responseEntity.setCode(ResponseCode.SUCCESS);
                            responseEntity.setData(instance.getGuid());
                            responseEntity.setMsg("电子秤连接成功");
                            instance.setIsopen("1");
                            DeviceManager.getInstance().addDevice(instance);
                            DeviceManager.getInstance().getDevice(instance.getGuid()).setScale(WeightUtil2OS.getInstance());
                            manager.saveOrUpdate(instance);
                            break;
                        case ZHIQI:
                            WeightUtil8.getInstance().open(instance.getPort());
                            WeightUtil8.getInstance().close();
                            responseEntity.setCode(ResponseCode.SUCCESS);
                            responseEntity.setMsg("电子秤连接成功");
                            instance.setIsopen("1");
                            DeviceManager.getInstance().addDevice(instance);
                            DeviceManager.getInstance().getDevice(instance.getGuid()).setScale(WeightUtil8.getInstance());
                            manager.saveOrUpdate(instance);
                            break;
                        case ACS_A_YS:
                            WeightUtil3.getInstance().open(instance.getPort());
                            WeightUtil3.getInstance().close();
                            responseEntity.setCode(ResponseCode.SUCCESS);
                            responseEntity.setData(instance.getGuid());
                            responseEntity.setMsg("电子秤连接成功");
                            instance.setIsopen("1");
                            DeviceManager.getInstance().addDevice(instance);
                            DeviceManager.getInstance().getDevice(instance.getGuid()).setScale(WeightUtil3.getInstance());
                            manager.saveOrUpdate(instance);
                            break;
                        case ACS_CAS:
                            WeightUtil4.getInstance().open(instance.getPort());
                            WeightUtil4.getInstance().close();
                            responseEntity.setCode(ResponseCode.SUCCESS);
                            responseEntity.setData(instance.getGuid());
                            responseEntity.setMsg("电子秤连接成功");
                            instance.setIsopen("1");
                            DeviceManager.getInstance().addDevice(instance);
                            DeviceManager.getInstance().getDevice(instance.getGuid()).setScale(WeightUtil4.getInstance());
                            manager.saveOrUpdate(instance);
                            break;
                        case ACS_30:
                            WeightUtil5.getInstance().open(instance.getPort());
                            WeightUtil5.getInstance().close();
                            responseEntity.setCode(ResponseCode.SUCCESS);
                            responseEntity.setData(instance.getGuid());
                            responseEntity.setMsg("电子秤连接成功");
                            instance.setIsopen("1");
                            DeviceManager.getInstance().addDevice(instance);
                            DeviceManager.getInstance().getDevice(instance.getGuid()).setScale(WeightUtil5.getInstance());
                            manager.saveOrUpdate(instance);
                            break;
                        case G360:
                            WeightUtil6.getInstance().open(instance.getPort());
                            WeightUtil6.getInstance().close();
                            responseEntity.setCode(ResponseCode.SUCCESS);
                            responseEntity.setData(instance.getGuid());
                            responseEntity.setMsg("电子秤连接成功");
                            instance.setIsopen("1");
                            DeviceManager.getInstance().addDevice(instance);
                            DeviceManager.getInstance().getDevice(instance.getGuid()).setScale(WeightUtil6.getInstance());
                            manager.saveOrUpdate(instance);
                            break;
                        default:
                            // Brands without a case here, including the barcode-scale brands, are
                            // rejected without any port being opened.
                            responseEntity.setCode(ResponseCode.Failed);
                            responseEntity.setMsg("未知品牌电子秤连接失败");
                            break;
                    }
                }
                // This map replaces any data set inside the switch, so every reply that reaches
                // this point, success or failure, carries {"guid": ...}. On the default branch
                // that guid may be a freshly generated one that was never saved.
                Map<String, String> map = new HashMap<>();
                map.put("guid", instance.getGuid());
                responseEntity.setData(map);
            }
        } catch (DbException e) {
            // Each failure cause gets the same message for the caller; only the log line tells
            // them apart.
            L.e(TAG, "设备数据保存失败！" + e.getMessage());
            responseEntity.setCode(ResponseCode.Failed);
            responseEntity.setMsg("电子秤连接失败");
        } catch (IllegalArgumentException e) {
            L.e(TAG, "品牌未找到！" + e.getMessage());
            responseEntity.setCode(ResponseCode.Failed);
            responseEntity.setMsg("电子秤连接失败");
        } catch (IOException e) {
            L.e(TAG, "串口打开失败！" + e.getMessage());
            responseEntity.setCode(ResponseCode.Failed);
            responseEntity.setMsg("电子秤连接失败");
        } catch (SecurityException e) {
            L.e(TAG, "串口未找到！" + e.getMessage());
            responseEntity.setCode(ResponseCode.Failed);
            responseEntity.setMsg("电子秤连接失败");
        }
        return responseEntity;
    }


    public String transformWeight(String weight, String multiple) {
        String data;
        try {
            // Strips spaces from both strings, multiplies them and formats the product with one
            // decimal. Weight " 0.536" with multiple "1000" gives "536.0", and weight "1.25" with
            // multiple "2" gives "2.5". Non-numeric text falls to the catch and yields "0".
            data = String.format("%.1f",
                            Double.valueOf(weight.replace(" ", "")) *
                                    Double.valueOf(multiple.replace(" ", "")));
        } catch (NumberFormatException e) {
            e.printStackTrace();
            data = "0";
            L.e(TAG, e.getMessage());
        }

        return data;
    }

    /**
     * Description: 监听电子称称重
     */
    public void getWeight(String data, final MethodResultListener listener) {
        // One ResponseEntity is created per call and reused for every reading. Each listener
        // callback receives that same object carrying the newest data.
        final ResponseEntity entity = new ResponseEntity<>();
        DbManager dbManager = DBUtils.getInstance().creatDBManger();
        try {
            // The scale used is the first stored row with devicetype "3", whereas the guid-based
            // methods such as closeWeighter act on registered devices. When no such row exists,
            // device is null and the resulting exception ends in the catch below as a failure
            // callback.
            final DeviceInstance device = dbManager.selector(DeviceInstance.class)
                    .where("devicetype", "=", "3").findFirst();
            // The brand string selects which singleton reader is opened. A string that is not a
            // constant name throws IllegalArgumentException, which is handled by the same catch.
            ScaleBrandEnum scaleBrandEnum = ScaleBrandEnum.valueOf(device.getBrand());
            switch (scaleBrandEnum) {
                case BY:
                    // The port is opened before the listener is attached. Each later reading is
                    // scaled by the device's multiple (default "1") through transformWeight,
                    // stamped with the brand and passed to the caller's listener. One getWeight
                    // call can therefore produce many callbacks.
                    if (!StringUtil.isEmpty(device.getPort())) {
                        WeightUtil2.getInstance().open(device.getPort());
                        WeightUtil2.getInstance().setListener(new WeightListener() {
                            @Override
                            public void weight(WeightOSEntity weightOSEntity) {
                                // Null readings are dropped without a callback.
                                if (weightOSEntity != null) {
                                    String multiple = device.getMultiple();
                                    if (StringUtil.isEmpty(multiple)) {
                                        multiple = "1";
                                    }
                                    weightOSEntity.setBrand(ScaleBrandEnum.BY.toString());
                                    weightOSEntity.setWeight(transformWeight(weightOSEntity.getWeight(), multiple));
                                    entity.setData(weightOSEntity);
                                    entity.setCode(ResponseCode.SUCCESS);
                                    listener.result(entity);
                                }
                            }
                        });
                    } else {
                        entity.setCode(ResponseCode.Failed);
                        entity.setMsg("电子秤未设置");
                        listener.result(entity);
                    }
                    break;
                case XS:
                    if (!StringUtil.isEmpty(device.getPort())) {
                        // This case and ACS_A below both drive WeightUtil; only the brand stamped
                        // on each reading differs.
                        WeightUtil.getInstance().open(device.getPort());
                        WeightUtil.getInstance().setListener(new WeightListener() {
                            @Override
                            public void weight(WeightOSEntity weightOSEntity) {
                                if (weightOSEntity != null) {
                                    String multiple = device.getMultiple();
                                    if (StringUtil.isEmpty(multiple)) {
                                        multiple = "1";
                                    }
                                    weightOSEntity.setBrand(ScaleBrandEnum.XS.toString());
                                    weightOSEntity.setWeight(transformWeight(weightOSEntity.getWeight(), multiple));
                                    entity.setData(weightOSEntity);
                                    entity.setCode(ResponseCode.SUCCESS);
                                    listener.result(entity);
                                }
                            }
                        });
                    } else {
                        entity.setCode(ResponseCode.Failed);
                        entity.setMsg("电子秤未设置");
                        listener.result(entity);
                    }
                    break;
                case ACS_A:
                    if (!StringUtil.isEmpty(device.getPort())) {
                        WeightUtil.getInstance().open(device.getPort());
                        WeightUtil.getInstance().setListener(new WeightListener() {
                            @Override
                            public void weight(WeightOSEntity weightOSEntity) {
                                if (weightOSEntity != null) {
                                    String multiple = device.getMultiple();
                                    if (StringUtil.isEmpty(multiple)) {
                                        multiple = "1";
                                    }
                                    weightOSEntity.setBrand(ScaleBrandEnum.ACS_A.toString());
                                    weightOSEntity.setWeight(transformWeight(weightOSEntity.getWeight(), multiple));
                                    entity.setData(weightOSEntity);
                                    entity.setCode(ResponseCode.SUCCESS);
                                    listener.result(entity);
                                }
                            }
                        });
                    } else {
                        entity.setCode(ResponseCode.Failed);
                        entity.setMsg("电子秤未设置");
                        listener.result(entity);
                    }
                    break;
                case Aclas:
                    if (!StringUtil.isEmpty(device.getPort())) {
                        WeightUtil2.getInstance().open(device.getPort());
                        WeightUtil2.getInstance().setListener(new WeightListener() {
                            @Override
                            public void weight(WeightOSEntity weightOSEntity) {
                                if (weightOSEntity != null) {
                                    String multiple = device.getMultiple();
                                    if (StringUtil.isEmpty(multiple)) {
                                        multiple = "1";
                                    }
                                    weightOSEntity.setBrand(ScaleBrandEnum.Aclas.toString());
                                    weightOSEntity.setWeight(transformWeight(weightOSEntity.getWeight(), multiple));
                                    entity.setData(weightOSEntity);
                                    entity.setCode(ResponseCode.SUCCESS);
                                    listener.result(entity);
                                }
                            }
                        });
                    } else {
                        entity.setCode(ResponseCode.Failed);
                        entity.setMsg("电子秤未设置");
                        listener.result(entity);
                    }
                    break;
                case AclasOS2X:
                    if (!StringUtil.isEmpty(device.getPort())) {
                        // Here the reader is opened by port string, while addOrEditScale opens the
                        // same reader by passing the DeviceInstance.
                        WeightUtil2OS.getInstance().open(device.getPort());
                        WeightUtil2OS.getInstance().setListener(new WeightListener() {
                            @Override
                            public void weight(WeightOSEntity weightOSEntity) {
                                if (weightOSEntity != null) {
                                    String multiple = device.getMultiple();
                                    if (StringUtil.isEmpty(multiple)) {
                                        multiple = "1";
                                    }
                                    weightOSEntity.setBrand(ScaleBrandEnum.AclasOS2X.toString());
                                    weightOSEntity.setWeight(transformWeight(weightOSEntity.getWeight(), multiple));
                                    entity.setData(weightOSEntity);
                                    entity.setCode(ResponseCode.SUCCESS);
                                    listener.result(entity);
                                }
                            }
                        });
                    } else {
                        entity.setCode(ResponseCode.Failed);
                        entity.setMsg("电子秤未设置");
                        listener.result(entity);
                    }
                    break;
                case ACS_A_YS:
                    if (!StringUtil.isEmpty(device.getPort())) {
                        WeightUtil3.getInstance().open(device.getPort());
                        WeightUtil3.getInstance().setListener(new WeightListener() {
                            @Override
                            public void weight(WeightOSEntity weightOSEntity) {
                                if (weightOSEntity != null) {
                                    String multiple = device.getMultiple();
                                    if (StringUtil.isEmpty(multiple)) {
                                        multiple = "1";
                                    }
                                    weightOSEntity.setBrand(ScaleBrandEnum.ACS_A_YS.toString());
                                    weightOSEntity.setWeight(transformWeight(weightOSEntity.getWeight(), multiple));
                                    entity.setData(weightOSEntity);
                                    entity.setCode(ResponseCode.SUCCESS);
                                    listener.result(entity);
                                }
                            }
                        });
                    } else {
                        entity.setCode(ResponseCode.Failed);
                        entity.setMsg("电子秤未设置");
                        listener.result(entity);
                    }
                    break;
                case ACS_CAS:
                    if (!StringUtil.isEmpty(device.getPort())) {
                        WeightUtil4.getInstance().open(device.getPort());
                        WeightUtil4.getInstance().setListener(new WeightListener() {
                            @Override
                            public void weight(WeightOSEntity weightOSEntity) {
                                if (weightOSEntity != null) {
                                    String multiple = device.getMultiple();
                                    if (StringUtil.isEmpty(multiple)) {
                                        multiple = "1";
                                    }
                                    weightOSEntity.setBrand(ScaleBrandEnum.ACS_CAS.toString());
                                    weightOSEntity.setWeight(transformWeight(weightOSEntity.getWeight(), multiple));
                                    entity.setData(weightOSEntity);
                                    entity.setCode(ResponseCode.SUCCESS);
                                    listener.result(entity);
                                }
                            }
                        });
                    } else {
                        entity.setCode(ResponseCode.Failed);
                        entity.setMsg("电子秤未设置");
                        listener.result(entity);
                    }
                    break;
                case ACS_30:
                    if (!StringUtil.isEmpty(device.getPort())) {
                        WeightUtil5.getInstance().open(device.getPort());
                        WeightUtil5.getInstance().setListener(new WeightListener() {
                            @Override
                            public void weight(WeightOSEntity weightOSEntity) {
                                if (weightOSEntity != null) {
                                    String multiple = device.getMultiple();
                                    if (StringUtil.isEmpty(multiple)) {
                                        multiple = "1";
                                    }
                                    weightOSEntity.setBrand(ScaleBrandEnum.ACS_30.toString());
                                    weightOSEntity.setWeight(transformWeight(weightOSEntity.getWeight(), multiple));
                                    entity.setData(weightOSEntity);
                                    entity.setCode(ResponseCode.SUCCESS);
                                    listener.result(entity);
                                }
                            }
                        });
                    } else {
                        entity.setCode(ResponseCode.Failed);
                        entity.setMsg("电子秤未设置");
                        listener.result(entity);
                    }
                    break;
                case ZHIQI:
                    if (!StringUtil.isEmpty(device.getPort())) {
                        WeightUtil8.getInstance().open(device.getPort());
                        WeightUtil8.getInstance().setListener(new WeightListener() {
                            @Override
                            public void weight(WeightOSEntity weightOSEntity) {
                                if (weightOSEntity != null) {
                                    String multiple = device.getMultiple();
                                    if (StringUtil.isEmpty(multiple)) {
                                        multiple = "1";
                                    }
                                    weightOSEntity.setBrand(ScaleBrandEnum.ZHIQI.toString());
                                    weightOSEntity.setWeight(transformWeight(weightOSEntity.getWeight(), multiple));
                                    entity.setData(weightOSEntity);
                                    entity.setCode(ResponseCode.SUCCESS);
                                    listener.result(entity);
                                }
                            }
                        });
                    } else {
                        entity.setCode(ResponseCode.Failed);
                        entity.setMsg("电子秤未设置");
                        listener.result(entity);
                    }
                    break;
                case G360:
                    if (!StringUtil.isEmpty(device.getPort())) {
                        WeightUtil6.getInstance().open(device.getPort());
                        WeightUtil6.getInstance().setListener(new WeightListener() {
                            @Override
                            public void weight(WeightOSEntity weightOSEntity) {
                                if (weightOSEntity != null) {
                                    String multiple = device.getMultiple();
                                    if (StringUtil.isEmpty(multiple)) {
                                        multiple = "1";
                                    }
                                    weightOSEntity.setBrand(ScaleBrandEnum.G360.toString());
                                    weightOSEntity.setWeight(transformWeight(weightOSEntity.getWeight(), multiple));
                                    entity.setData(weightOSEntity);
                                    entity.setCode(ResponseCode.SUCCESS);
                                    listener.result(entity);
                                }
                            }
                        });
                    } else {
                        entity.setCode(ResponseCode.Failed);
                        entity.setMsg("未设置电子秤");
                        listener.result(entity);
                    }
                    break;
                default:
                    // Brands without a reader here, including the barcode-scale brands, get an
                    // immediate failure callback.
                    entity.setCode(ResponseCode.Failed);
                    entity.setMsg("未知设备型号");
                    listener.result(entity);
                    break;
            }
        } catch (Exception e1) {
            // Any exception during lookup or opening (missing row, unknown brand, port failure)
            // produces one failure callback with a fixed message.
            entity.setCode(ResponseCode.Failed);
            entity.setMsg("电子秤未设置成功");
            listener.result(entity);
        }
    }

    /**
     * Description: 关闭电子称
     * json:
     * | params:{"guid": "设备guid"} |
     */
    public ResponseEntity closeWeighter(String data) {
        ResponseEntity responseEntity = new ResponseEntity<>();
        try {
            JSONObject object = new JSONObject(data);
            String guid = object.optString("guid");
            // Looks up the registered device and its attached scale; an unregistered guid or a
            // device without a scale gives "not found".
            DeviceInstance device = DeviceManager.getInstance().getDevice(guid);
            BaseScale weightUtil = device == null ? null : device.getScale();
            if (weightUtil != null) {
                // Only the reader is closed; the device stays registered and its stored isopen is
                // unchanged.
                weightUtil.close();
                responseEntity.setCode(ResponseCode.SUCCESS);
                responseEntity.setData("关闭电子秤");
            } else {
                responseEntity.setCode(ResponseCode.Failed);
                responseEntity.setMsg("未找到设备");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            responseEntity.setCode(ResponseCode.Failed);
            responseEntity.setMsg(e.getMessage());
        }
        return responseEntity;
    }

    /**
     * Description: 添加或替换打印机
     * json:
     * | params:{"guid": "唯一码 (有值则修改，无值添加)", 其余为设备信息 } |
     */
    public void addOrEditPrinter(String data, final Context context, final MethodResultListener listener) {
        // The listener is called directly for duplicates, bad input and exceptions. In every other
        // case it is called from inside PrinterSetter's callback.
        final ResponseEntity responseEntity = new ResponseEntity<>();
        try {
            // Gson returns null for null or empty data, and that case is answered with a parameter
            // error.
            final DeviceInstance device = GsonUtil.creatSipmleGson().fromJson(data, DeviceInstance.class);
            if (device != null) {
                if (StringUtil.isEmpty(device.getGuid()) && DeviceManager.getInstance().isExist(device)) {
                    {
                        responseEntity.setMsg("设备已存在，请勿重复添加");
                        responseEntity.setCode(ResponseCode.Failed);
                        listener.result(responseEntity);
                    }
                } else {
                    // PrinterSetter sets up the printer described by device and reports back
                    // through the inner listener. Saving, the optional test print and the outer
                    // reply all wait for that report.
                    PrinterSetter printerSetter = new PrinterSetter(context);
                    printerSetter.setPrinter(device, new MethodResultListener() {
                        @Override
                        public void result(ResponseEntity responseEntity) {
                            // At this point the code in responseEntity is PrinterSetter's result,
                            // and saveDevice uses it to decide whether a new device is stored.
                            saveDevice(responseEntity, device);
                            // A test page is printed only when the device ended up open, using the
                            // printer object that PrinterSetter attached to it.
                            if (device.isopen()) {
                                device.getPrinter().printTest(device.getGuid());
                            }
                            // The reply data becomes {"guid": ...}. For a new device whose setup
                            // failed, saveDevice returned before assigning one, so the guid is
                            // still empty.
                            HashMap<String, String> map = new HashMap<>();
                            map.put("guid", device.getGuid());
                            responseEntity.setData(map);
                            listener.result(responseEntity);
                        }
                    });
                }
            } else {
                responseEntity.setMsg("参数错误");
                responseEntity.setCode(ResponseCode.Failed);
                listener.result(responseEntity);
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            responseEntity.setCode(ResponseCode.Failed);
            responseEntity.setMsg("设置打印机异常");
            listener.result(responseEntity);
        }
    }

    private void saveDevice(ResponseEntity responseEntity, DeviceInstance device) {
        DbManager dbManager = DBUtils.getInstance().creatDBManger();
        // New devices (no guid) are stored only when setup succeeded. Edits with a guid are
        // registered and saved whatever the setup result, so changed settings persist even when
        // the printer did not connect.
        if (StringUtil.isEmpty(device.getGuid())) {
            if (responseEntity.getCode() != ResponseCode.SUCCESS) {
                return;
            }
            device.setGuid(UUID.randomUUID()
                    .toString());
            //添加操作
            device.setCreatetime(String.valueOf(System.currentTimeMillis()));
        }
        // Registration in DeviceManager happens before the database write, so a failed write
        // leaves the device registered in memory and flips the reply to Failed.
        DeviceManager.getInstance().addDevice(device);
        try {
            device.setUpdatatime(String.valueOf(System.currentTimeMillis()));
            dbManager.saveOrUpdate(device);
        } catch (DbException e) {
            e.printStackTrace();
            responseEntity.setCode(ResponseCode.Failed);
            responseEntity.setMsg(e.getMessage());
        }
    }

    /**
     * Description: 打印票据
     * json:
     * list:[
     * {
     * "guid": "唯一码",
     * "template": "打印内容"
     * }]
     */
    public ResponseEntity printTicket(String data) {
        ResponseEntity responseEntity = new ResponseEntity<>();

        try {
            JSONObject object = new JSONObject(data);
            // The request shape is {"list": [{"guid": ..., "template": ...}, ...]}. optString
            // returns the array's JSON text, which is parsed again below.
            String lists = object.optString("list");
            int failedCount = 0;
            // A missing field ("") and an empty array ("[]") are rejected up front. "[ ]" with a
            // space passes this check, prints nothing and keeps the SUCCESS preset below.
            if (!StringUtil.isEmpty(lists) && !"[]".equals(lists)) {
                L.i(TAG, "printTicket list:" + lists);
                JSONArray array = new JSONArray(lists);
                // SUCCESS is preset so that a list whose devices all print keeps it; each entry
                // then overwrites the code and message.
                responseEntity.setCode(ResponseCode.SUCCESS);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject ticket = array.getJSONObject(i);
                    String guid = ticket.optString("guid");
                    String template = ticket.optString("template");
                    DeviceInstance device = DeviceManager.getInstance().getDevice(guid);
                    // Only registered, open devices print. The template is sent as many times as
                    // the device's printnumber, parsed as an integer on every pass: "2" prints two
                    // copies.
                    if (device != null && device.isopen()) {
                        for (int j = 0; j < Integer.parseInt(device.getPrintnumber()); j++) {
                            DeviceManager.getInstance().getDevice(guid).getPrinter().print(template, guid);
                        }
                        responseEntity.setCode(ResponseCode.SUCCESS);
                        responseEntity.setMsg(device.getDevicename() + "打印成功");
                    } else {
                        // failedCount counts failed entries so far, but the code and message
                        // follow the last entry processed. For entries that print, fail, then
                        // print, the reply is SUCCESS with the last device's message.
                        failedCount++;
                        responseEntity.setCode(ResponseCode.Failed);
                        responseEntity.setMsg("共" + failedCount + "台设备打印失败！");
                    }
                }
            } else {
                responseEntity.setCode(ResponseCode.Failed);
                responseEntity.setMsg("list字段未传");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            responseEntity.setCode(ResponseCode.Failed);
            responseEntity.setMsg(e.getMessage());
        }
        return responseEntity;
    }

    /**
     * Description: 打印标签
     * json:
     * list:[
     * {
     * "guid": "唯一码",
     * ...标签内容
     * }]
     */
    public ResponseEntity printBq(String data) {
        ResponseEntity responseEntity = new ResponseEntity<>();

        try {
            JSONObject object = new JSONObject(data);
            String lists = object.optString("list");
            if (!StringUtil.isEmpty(lists) && !"[]".equals(lists)) {
                L.i(TAG, "printBq list:" + lists);
                Type type = new TypeToken<Collection<TemplateBqPlusEntity>>() {
                }.getType();
                // Each element becomes a TemplateBqPlusEntity that carries both the target guid
                // and the label content, and the whole entity is handed to the printer.
                List<TemplateBqPlusEntity> list = GsonUtil.creatSipmleGson().fromJson(lists, type);
                int failedCount = 0;
                for (TemplateBqPlusEntity entity : list) {
                    String guid = entity.getGuid();
                    DeviceInstance deviceInstance = DeviceManager.getInstance().getDevice(guid);
                    // The same rules as printTicket apply, except that each entry prints once:
                    // only registered, open devices print, and the last entry decides the code and
                    // message.
                    if (deviceInstance != null && deviceInstance.isopen()) {
                        deviceInstance.getPrinter().print(entity, guid);
                        responseEntity.setCode(ResponseCode.SUCCESS);
                        responseEntity.setMsg(deviceInstance.getDevicename() + "打印成功");
                    } else {
                        failedCount++;
                        responseEntity.setCode(ResponseCode.Failed);
                        responseEntity.setMsg("共" + failedCount + "台设备打印失败！");
                    }
                }
            } else {
                responseEntity.setCode(ResponseCode.Failed);
                responseEntity.setMsg("list字段未传");
            }

        } catch (JSONException e) {
            e.printStackTrace();
            responseEntity.setCode(ResponseCode.Failed);
            responseEntity.setMsg(e.getMessage());
        }
        return responseEntity;
    }


    /**
     * Description: 添加或修改钱箱
     * json:
     * | params:{"guid": "唯一码 (有值则修改，无值添加)" | | "cashboxtype": "钱箱接入类型" |
     * | "brand": "主板品牌" | | "ordertype": "指令类型" | | "order": "指令" | | "cashboxlinkguid": "钱箱接入设备guid" | }
     */
    public void addCashbox(String data, final Context context, final MethodResultListener listener) {
        DbManager dbManager;
        final ResponseEntity responseEntity = new ResponseEntity<>();
        // A daemon Timer reports a timeout failure after 5000 ms if the work below has not
        // finished. The work itself is not interrupted, so it may still register and save the
        // drawer after the timeout reply.
        Timer timer = new Timer(true);
        TimerTask timeout = new TimerTask() {
            @Override
            public void run() {
                responseEntity.setCode(ResponseCode.Failed);
                responseEntity.setMsg("设置钱箱超时");
                listener.result(responseEntity);
            }
        };
        // The timer is scheduled before any hardware access, so slow printer or mainboard calls
        // fall inside the 5000 ms window.
        timer.schedule(timeout, 5000);
        try {
            dbManager = DBUtils.getInstance().creatDBManger();
            DeviceInstance instance = GsonUtil.creatSipmleGson().fromJson(data, DeviceInstance.class);

            // The duplicate check applies only to adds, i.e. when no guid was sent.
            if (StringUtil.isEmpty(instance.getGuid()) && DeviceManager.getInstance().isExist(instance)) {
                {
                    responseEntity.setCode(ResponseCode.Failed);
                    responseEntity.setMsg("钱箱接入失败，钱箱已经添加");
                }
            } else {
                // cashboxtype chooses how the drawer is reached: through a ticket printer, through
                // the mainboard, or through a scale. The scale option is refused on this platform.
                switch (CashBoxLinkType.getEnum(instance.getCashboxtype())) {
                    case Electronic_Scale:
                        responseEntity.setCode(ResponseCode.Failed);
                        responseEntity.setMsg("android设备暂无此类型");
                        break;
                    case Ticket_Printer:
                        //查询相关打印机并判断是否启用
                        DeviceInstance printerDevice = DeviceManager.getInstance().getDevice(instance
                                .getCashboxlinkguid());
                        // A printer-linked drawer needs its printer registered and open. Otherwise
                        // the switch is left with a failure and nothing is saved.
                        if (printerDevice != null) {
                            if (!printerDevice.isopen()) {
                                responseEntity.setCode(ResponseCode.Failed);
                                responseEntity.setMsg("钱箱接入的打印机未连接");
                                break;
                            }
                        } else {
                            responseEntity.setCode(ResponseCode.Failed);
                            responseEntity.setMsg("钱箱接入设备不存在或未保存");
                            break;
                        }
                        // A test kick is sent only when ordertype is "0" and an order string
                        // exists. A serial printer gets the order as is; USB and Bluetooth
                        // printers get it converted from hex text to bytes, and only while
                        // connected. Whether or not the kick was sent, the drawer is then saved as
                        // open.
                        switch (PrintLinkType.getEnum(printerDevice.getLinktype())) {
                            case port:
                                // The cast assumes that the printer object attached to the linked
                                // device matches its linktype; a mismatch throws
                                // ClassCastException, which the outer catch reports.
                                SerialPortPrinter serialPortPrinter = (SerialPortPrinter) printerDevice.getPrinter();
                                if (instance.getOrdertype().equals("0") && !StringUtil.isEmpty(instance.getOrder())) {
                                    serialPortPrinter.openBox(instance.getOrder());
                                }
                                break;
                            case usb:
                                USBPrinter usbPrinter = (USBPrinter) printerDevice.getPrinter();
                                if (usbPrinter != null && usbPrinter.isConnected()) {
                                    if (instance.getOrdertype().equals("0") && !StringUtil.isEmpty(instance.getOrder())) {
                                        usbPrinter.printByteData(StringConvert.hexStringToBytes2(instance
                                                .getOrder()));
                                    }
                                }
                                break;
                            case bluetooth:
                                BluetoothPrinter bluetoothPrinter = (BluetoothPrinter) printerDevice.getPrinter();
                                if (bluetoothPrinter != null && bluetoothPrinter.isConnected()) {
                                    if (instance.getOrdertype().equals("0") && !StringUtil.isEmpty(instance.getOrder())) {
                                        bluetoothPrinter.printByteData(StringConvert.hexStringToBytes2(instance
                                                .getOrder()));
                                    }
                                }
                                break;
                        }
                        // The drawer is marked open, given a guid and creation time if new, and
                        // stamped with updatatime before registration and saving, like the other
                        // add paths.
                        instance.setIsopen("1");
                        if (StringUtil.isEmpty(instance.getGuid())) {
                            instance.setGuid(UUID.randomUUID()
                                    .toString());
                            //添加操作
                            instance.setCreatetime(String.valueOf(System.currentTimeMillis()));
                        }
                        instance.setUpdatatime(String.valueOf(System.currentTimeMillis()));
                        DeviceManager.getInstance().addDevice(instance);
                        dbManager.saveOrUpdate(instance);
                        Map<String, String> map = new HashMap<>();
                        map.put("guid", instance.getGuid());
                        responseEntity.setData(map);
                        responseEntity.setCode(ResponseCode.SUCCESS);
                        responseEntity.setMsg("钱箱接入成功");
                        break;
                    case mainboard:
                        // The brand name is resolved with CashBoxEnum.valueOf. A name that is not
                        // a constant throws, and the outer catch reports "添加钱箱失败".
                        switch (CashBoxEnum.valueOf(instance.getBrand())) {
                            case TELPO:
                                // A MoneyBox.open status of -3 is answered with the low-battery
                                // message. The box is still closed after 100 ms either way, and
                                // SUCCESS is set only when the status was not -3.
                                int status = MoneyBox.open();
                                if (status == -3) {
                                    responseEntity.setMsg("电池电量低,请连接充电器");
                                    responseEntity.setCode(ResponseCode.Failed);
                                }
                                try {
                                    Thread.sleep(100);
                                    MoneyBox.close();
                                    if (status != -3) {
                                        responseEntity.setCode(ResponseCode.SUCCESS);
                                        responseEntity.setMsg("TELPO开钱箱");
                                    }
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                    responseEntity.setCode(ResponseCode.Failed);
                                    responseEntity.setMsg("TELPO开钱箱异常");
                                    L.e(TAG, "openBox3Exception" + e.getMessage());
                                }
                                break;
                            case BY:
                                try {
                                    // Throwable is caught, so Errors raised by CashDrawer, not
                                    // only exceptions, become a failed reply instead of leaving
                                    // this method.
                                    final CashDrawer cashDrawer = CashDrawer.newInstance();
                                    cashDrawer.kickOutPin2(100);
                                    responseEntity.setCode(ResponseCode.SUCCESS);
                                    responseEntity.setMsg("宝盈开钱箱正常");
                                } catch (Throwable ex) {
                                    ex.printStackTrace();
                                    responseEntity.setCode(ResponseCode.Failed);
                                    responseEntity.setMsg("宝盈开钱箱异常");
                                    L.e(TAG, "openBox Exception" + ex.getMessage());
                                }
                                break;
                            case SM:
                                //sunmi
                                if (SunMiCashBox.getInstance().openCashBox()) {
                                    responseEntity.setCode(ResponseCode.SUCCESS);
                                    responseEntity.setMsg("商米开钱箱正常");
                                } else {
                                    responseEntity.setCode(ResponseCode.Failed);
                                    responseEntity.setMsg("商米开钱箱异常");
                                }
                                break;
                            case W22:
                                //w22
                                String cmd = "echo 1 > /sys/class/neostra_gpioctl/dev/gpioctl \n";
                                try {
                                    // A shell is started and the fixed echo command is written to
                                    // its stdin. Closing stdin lets the shell run the command and
                                    // exit, and waitFor blocks until then. A run that throws
                                    // nothing counts as success, whatever the shell's exit value.
                                    Process exeEcho = Runtime.getRuntime().exec("sh");
                                    exeEcho.getOutputStream().write(cmd.getBytes());
                                    exeEcho.getOutputStream().close();
                                    exeEcho.waitFor();
                                    exeEcho.destroy();
                                    responseEntity.setCode(ResponseCode.SUCCESS);
                                } catch (IOException | InterruptedException e) {
                                    responseEntity.setCode(ResponseCode.Failed);
                                    responseEntity.setMsg("w22主板异常");
                                    L.e(TAG, "openBox3Exception" + e.getMessage());
                                }
                                break;
                            case G360:
                                String text = "";
                                try {
                                    // The pin is enabled, set to 1, held for 100 ms and set back
                                    // to 0. A failed enable is reported as a failure without
                                    // touching the pin.
                                    Lztek lztek = Lztek.create(context.getApplicationContext());
                                    boolean gpioEnabled = lztek.gpioEnable(245);//启用钱箱
                                    if (gpioEnabled) {
                                        lztek.setGpioValue(245, 1);
                                        Thread.sleep(100);
                                        lztek.setGpioValue(245, 0);
                                        text = "钱箱使能成功";
                                        L.i(TAG, text);
                                        responseEntity.setMsg(text);
                                        responseEntity.setCode(ResponseCode.SUCCESS);
                                    } else {
                                        text = "钱箱使能失败";
                                        responseEntity.setCode(ResponseCode.Failed);
                                        responseEntity.setMsg(text);
                                        L.i(TAG, text);
                                    }
                                } catch (Exception e) {
                                    responseEntity.setCode(ResponseCode.Failed);
                                    responseEntity.setMsg("G360主板异常");
                                    L.e(TAG, "openBox3Exception" + e.getMessage());
                                }
                                break;
                            default:
                                responseEntity.setCode(ResponseCode.Failed);
                                responseEntity.setMsg("未找到对应主板品牌");
                                L.i(TAG, "未找到对应主板品牌");
                                break;
                        }
                        // Only a successful mainboard kick stores the drawer; a failed one leaves
                        // nothing registered or saved. Unlike the printer path, no timestamps are
                        // set here.
                        if (responseEntity.getCode() == ResponseCode.SUCCESS) {
                            instance.setIsopen("1");
                            if (StringUtil.isEmpty(instance.getGuid())) {
                                instance.setGuid(UUID.randomUUID()
                                        .toString());
                            }
                            //添加操作
                            DeviceManager.getInstance().addDevice(instance);
                            dbManager.saveOrUpdate(instance);
                        }
                        // On success the brand-specific message is replaced by a generic one; on
                        // failure the brand's own message is kept.
                        responseEntity.setMsg(responseEntity.getCode() == ResponseCode.SUCCESS ? "钱箱接入成功" : responseEntity.getMsg());
                        break;
                    default:
                        responseEntity.setCode(ResponseCode.Failed);
                        responseEntity.setMsg("非法类型");
                        break;

                }
            }
            // Every path that does not throw, failures included, sets data to {"guid": ...}. For a
            // rejected add that guid is still empty.
            Map<String, String> map = new HashMap<>();
            map.put("guid", instance.getGuid());
            responseEntity.setData(map);
        } catch (Exception e1) {
            // Null data gives a null instance, and the exception that follows lands here too, with
            // a generic failure message.
            responseEntity.setCode(ResponseCode.Failed);
            responseEntity.setMsg("添加钱箱失败");
        }
        // timer.cancel discards the pending task. timeout.cancel then returns true only if the
        // timeout had not run yet, so the listener gets exactly one of the two replies: this one
        // or the timeout failure, never both.
        timer.cancel();
        if (timeout.cancel()) { // 超时已回传的不再回传
            listener.result(responseEntity);
        }
    }

    /**
     * Description: 开钱箱
     */
    public ResponseEntity openBox(Context context) {
        DbManager dbManager;
        ResponseEntity responseEntity = new ResponseEntity<>();
        dbManager = DBUtils.getInstance().creatDBManger();
        try {
            // The first stored row with devicetype "6" is taken as the drawer. Its fields come
            // from the database, while isExist and the linked printer are checked against
            // DeviceManager.
            DeviceInstance instance = dbManager.selector(DeviceInstance.class)
                    .where("devicetype", "=", "6").findFirst();
            if (instance == null) {
                responseEntity.setCode(ResponseCode.Failed);
                responseEntity.setMsg("未找到钱箱");
                return responseEntity;
            }
            // A drawer row that is stored but not registered in memory is treated as missing.
            if (StringUtil.isEmpty(instance.getGuid()) || !DeviceManager.getInstance().isExist(instance)) {
                {
                    responseEntity.setCode(ResponseCode.Failed);
                    responseEntity.setMsg("未找到设备");
                }
            } else {

                // isopen gates the kick; a disabled drawer returns "未初始化" without any hardware
                // access.
                if (instance.isopen()) { // 已启用
                    switch (CashBoxLinkType.getEnum(instance.getCashboxtype())) {
                        case Ticket_Printer:
                            DeviceInstance printerDevice = DeviceManager.getInstance().getDevice(instance
                                    .getCashboxlinkguid());
                            if (printerDevice != null) {
                                switch (PrintLinkType.getEnum(printerDevice.getLinktype())) {
                                    case port:
                                        SerialPortPrinter serialPortPrinter = (SerialPortPrinter) printerDevice.getPrinter();
                                        // Unlike addCashbox, success here requires the order to be
                                        // sent: ordertype "0" with a non-empty order. The break
                                        // inside the if leaves the PrintLinkType switch, which
                                        // skips the failure lines below.
                                        if (instance.getOrdertype().equals("0")) {
                                            if (!StringUtil.isEmpty(instance.getOrder())) {
                                                serialPortPrinter.openBox(instance.getOrder());
                                                responseEntity.setCode(ResponseCode.SUCCESS);
                                                responseEntity.setData("打开成功");
                                                break;
                                            }
                                        }
                                        responseEntity.setCode(ResponseCode.Failed);
                                        responseEntity.setMsg("开启失败");
                                        break;
                                    case usb:
                                        // USB and Bluetooth printers must be connected. The order
                                        // is hex text that StringConvert.hexStringToBytes2 turns
                                        // into bytes, and the same early break marks success.
                                        USBPrinter usbPrinter = (USBPrinter) printerDevice.getPrinter();
                                        if (usbPrinter != null && usbPrinter.isConnected()) {
                                            if (instance.getOrdertype().equals("0") && !StringUtil.isEmpty(instance.getOrder())) {
                                                usbPrinter.printByteData(StringConvert.hexStringToBytes2(instance
                                                        .getOrder()));
                                                responseEntity.setCode(ResponseCode.SUCCESS);
                                                responseEntity.setData("打开成功");
                                                break;
                                            }
                                            responseEntity.setCode(ResponseCode.Failed);
                                            responseEntity.setMsg("开启失败");
                                        } else {
                                            responseEntity.setCode(ResponseCode.Failed);
                                            responseEntity.setMsg("开启失败");
                                        }
                                        break;
                                    case bluetooth:
                                        BluetoothPrinter bluetoothPrinter = (BluetoothPrinter) printerDevice.getPrinter();
                                        if (bluetoothPrinter != null && bluetoothPrinter.isConnected()) {
                                            if (instance.getOrdertype().equals("0") && !StringUtil.isEmpty(instance.getOrder())) {
                                                bluetoothPrinter.printByteData(StringConvert.hexStringToBytes2(instance
                                                        .getOrder()));
                                                responseEntity.setCode(ResponseCode.SUCCESS);
                                                responseEntity.setData("打开成功");
                                                break;
                                            }
                                            responseEntity.setCode(ResponseCode.Failed);
                                            responseEntity.setMsg("开启失败");
                                        } else {
                                            responseEntity.setCode(ResponseCode.Failed);
                                            responseEntity.setMsg("开启失败");
                                        }
                                        break;
                                }
                            } else {
                                // A drawer whose linked printer is no longer registered is
                                // reported as unavailable.
                                responseEntity.setMsg("钱箱不可用");
                                responseEntity.setCode(ResponseCode.Failed);
                            }
                            break;
                        case Electronic_Scale:
                            responseEntity.setMsg("暂不支持电子秤");
                            responseEntity.setCode(ResponseCode.Failed);
                            break;
                        case mainboard:
                            // The mainboard branches repeat addCashbox's kicks, but nothing is
                            // saved here. A brand without a case, and the outer default, set no
                            // code, so the reply keeps the code a new ResponseEntity starts with.
                            switch (CashBoxEnum.valueOf(instance.getBrand())) {
                                case W22:
                                    //w22
                                    String cmd = "echo 1 > /sys/class/neostra_gpioctl/dev/gpioctl \n";
                                    try {
                                        Process exeEcho = Runtime.getRuntime().exec("sh");
                                        exeEcho.getOutputStream().write(cmd.getBytes());
                                        exeEcho.getOutputStream().close();
                                        exeEcho.waitFor();
                                        exeEcho.destroy();
                                        responseEntity.setCode(ResponseCode.SUCCESS);
                                        responseEntity.setMsg("W22钱箱开");
                                        L.i(TAG, "W22钱箱开");
                                    } catch (IOException | InterruptedException e) {
                                        responseEntity.setCode(ResponseCode.Failed);
                                        responseEntity.setMsg("W22主板异常");
                                        L.e(TAG, "openBox3Exception" + e.getMessage());
                                    }
                                    break;
                                case TELPO:
                                    int status = MoneyBox.open();
                                    if (status == -3) {
                                        responseEntity.setCode(ResponseCode.Failed);
                                        responseEntity.setMsg("TELPO电池电量低,请连接充电器");
                                    }
                                    try {
                                        Thread.sleep(100);
                                        MoneyBox.close();
                                        if (status != -3) {
                                            L.i(TAG, "TELPO钱箱开");
                                            responseEntity.setCode(ResponseCode.SUCCESS);
                                            responseEntity.setMsg("TELPO开钱箱");
                                        }
                                    } catch (InterruptedException e) {
                                        responseEntity.setCode(ResponseCode.Failed);
                                        responseEntity.setMsg("TELPO主板异常");
                                        e.printStackTrace();
                                    }
                                    break;
                                case G360:
                                    try {
                                        Lztek lztek = Lztek.create(context.getApplicationContext());
                                        boolean gpioEnabled = lztek.gpioEnable(245);//启用钱箱
                                        if (gpioEnabled) {
                                            lztek.setGpioValue(245, 1);
                                            Thread.sleep(100);
                                            lztek.setGpioValue(245, 0);
                                            String text = "钱箱使能成功";
                                            L.i(TAG, text);
                                            responseEntity.setMsg(text);
                                            responseEntity.setCode(ResponseCode.SUCCESS);
                                        } else {
                                            String text = "钱箱使能失败";
                                            responseEntity.setCode(ResponseCode.Failed);
                                            responseEntity.setMsg(text);
                                            L.i(TAG, text);
                                        }

                                    } catch (InterruptedException e) {
                                        responseEntity.setCode(ResponseCode.Failed);
                                        responseEntity.setMsg("G360主板异常");
                                        L.e(TAG, "openBox3Exception" + e.getMessage());
                                    }
                                    break;
                                case BY:
                                    try {
                                        final CashDrawer cashDrawer = CashDrawer.newInstance();
                                        cashDrawer.kickOutPin2(100);
                                        responseEntity.setCode(ResponseCode.SUCCESS);
                                        responseEntity.setMsg("宝盈开钱箱正常");
                                    } catch (Throwable ex) {
                                        ex.printStackTrace();
                                        responseEntity.setCode(ResponseCode.Failed);
                                        responseEntity.setMsg("宝盈开钱箱异常");
                                        L.e(TAG, "openBox Exception" + ex.getMessage());
                                    }
                                    break;
                                case SM:
                                    if (SunMiCashBox.getInstance().openCashBox()) {
                                        responseEntity.setCode(ResponseCode.SUCCESS);
                                        responseEntity.setMsg("商米开钱箱正常");
                                    } else {
                                        responseEntity.setMsg("商米开钱箱失败");
                                        responseEntity.setCode(ResponseCode.Failed);
                                    }
                                    break;
                            }
                            break;
                        default:
                            break;
                    }
                } else {
                    responseEntity.setCode(ResponseCode.Failed);
                    responseEntity.setMsg("未初始化");
                }
            }

        } catch (DbException e) {
            // Only database errors are caught at this level; other exceptions from the lookup or
            // the kicks reach the caller.
            e.printStackTrace();
            L.e(TAG, "开钱箱异常：" + e.getMessage());
            responseEntity.setCode(ResponseCode.Failed);
            responseEntity.setMsg(e.getMessage());
        }
        return responseEntity;
    }


    //添加或修改客显
    public void addCustomerShow(String data, final MethodResultListener listener) {
        Gson gson = GsonUtil.creatSipmleGson();
        final ResponseEntity responseEntity = new ResponseEntity<>();
        // Same 5000 ms timeout scheme as addCashbox: the listener receives exactly one result,
        // from whichever side finishes first.
        Timer timer = new Timer(true);
        TimerTask timeout = new TimerTask() {
            @Override
            public void run() {
                responseEntity.setCode(ResponseCode.Failed);
                responseEntity.setMsg("设置客显超时");
                listener.result(responseEntity);
            }
        };
        timer.schedule(timeout, 5000);
        try {
            if (!StringUtil.isEmpty(data)) {
                DeviceInstance instance = gson.fromJson(data, DeviceInstance.class);
                if (instance != null) {
                    // Duplicates are rejected only for adds, i.e. when no guid was sent.
                    if (StringUtil.isEmpty(instance.getGuid()) && DeviceManager.getInstance().isExist(instance)) {
                        {
                            responseEntity.setCode(ResponseCode.Failed);
                            responseEntity.setMsg("客显接入失败，客显已经添加");
                        }
                    } else {
                        //启动串口客显

                        serialPort port = new serialPort();
                        // The serial port is initialised and opened with the device's port and
                        // baudrate. A non-numeric baudrate throws NumberFormatException, which the
                        // catch below reports with its message.
                        port.init();
                        boolean addFlag = port.Open(instance.getPort(), Integer.parseInt(instance.getBaudrate()));


                        if (addFlag) {
                            // The open port is wrapped and attached to the device, so customerShow
                            // and delDevice can reach it later through DeviceManager.
                            instance.setCustomShow(new SerialPortCustomerShow(port));
                            if (StringUtil.isEmpty(instance.getGuid())) {
                                instance.setGuid(UUID.randomUUID()
                                        .toString());
                                //添加操作
                                instance.setCreatetime(String.valueOf(System.currentTimeMillis()));
                            }
                            port.Write("1B40", port.CMD);//客显进行初始化
                            Map<String, String> map = new HashMap<>();
                            map.put("guid", instance.getGuid());
                            responseEntity.setData(map);
                            responseEntity.setCode(ResponseCode.SUCCESS);
                            responseEntity.setMsg("设置成功");
                            instance.setIsopen("1");
                            instance.setUpdatatime(String.valueOf(System.currentTimeMillis()));
                            DeviceManager.getInstance().addDevice(instance);
                            // Registration and saving happen only after the port opened; a failed
                            // open stores nothing.
                            DbManager dbManager = DBUtils.getInstance().creatDBManger();
                            dbManager.saveOrUpdate(instance);
                        } else {
                            responseEntity.setCode(ResponseCode.Failed);
                            responseEntity.setMsg("设置失败");
                        }
                    }
                } else {
                    responseEntity.setCode(ResponseCode.Failed);
                    responseEntity.setMsg("参数格式错误");
                }
            } else {
                responseEntity.setCode(ResponseCode.Failed);
                responseEntity.setMsg("参数不能为空");
            }
        } catch (Exception e) {
            responseEntity.setCode(ResponseCode.Failed);
            responseEntity.setMsg(e.getMessage());
            L.e(TAG, e.getMessage());
        }
        timer.cancel();
        if (timeout.cancel()) { // 超时已回传的不再回传
            listener.result(responseEntity);
        }
    }

    public String textTransformHex(String text) {
        String result_text = "";
        // Builds the number payload used for brand "P_102". The value is formatted to two
        // decimals, the dot is removed, the digits are left-padded with "A" to seven characters,
        // and each character is then given a leading "0".
        if (StringUtil.isEmpty(text)) {
            // Empty text, and values too long to fit, both produce this fixed seven-pair string.
            result_text = "0A0A0A0A0A0A0A";
        } else {
            String formatted = String.format("%.2f", Double.valueOf(text));
            // A formatted value longer than 8 characters would leave more than seven digits, as
            // with "123456.78", so it takes the fixed string instead. "12345.67" is the largest
            // shape that fits: seven digits and no padding.
            if (formatted.length() > 8) {
                result_text = "0A0A0A0A0A0A0A";
            } else {
                String digits = String.format("%.2f", Double.valueOf(text)).replace(".", "");
                for (int i = 0; i < 7 - digits.length(); i++) {
                    result_text += "A";
                }
                // Next, replace("", "0") inserts "0" before every character and once more at the
                // end, and the substring drops that final "0". Worked through: "12.5" → "12.50" →
                // "1250" → "AAA1250" → "0A0A0A01020500", which is seven pairs.
                result_text += digits;
                // 每个字符前补0
                result_text = result_text.replace("", "0");
                result_text = result_text.substring(0, result_text.length() - 1);
            }
        }
        return result_text;
    }


    public String textTransformHex2(String text) {
        String result_text = "";
        // Builds the payload used for every other brand: the fixed prefix "1B5141", then each
        // character of text as the hex of its char code, then "0D". Each digit yields exactly two
        // hex digits, so "12.5" becomes "1B5141" + "3132" + "2E" + "35" + "0D".
        if (StringUtil.isEmpty(text)) {
            // Empty text gives a fixed string: the same prefix followed by zeros, without the
            // trailing "0D".
            result_text = "1B514100000000";
        } else {
            // Float.valueOf throws NumberFormatException for non-numeric text before any output is
            // built.
            String formatted = String.format("%.2f", Float.valueOf(text));
            result_text = "1B5141";
            // The raw text is split, not a formatted value, so "12.5" sends three digits and
            // "12.50" sends four. Text with more than one dot splits into three or more parts,
            // matches neither branch, and leaves only the prefix and "0D".
            String[] parts = text.split("\\.");
            if (parts.length == 1) {
                char[] integerChars = parts[0].toCharArray();
                for (int i = 0; i < integerChars.length; i++) {
                    int number = integerChars[i];
                    result_text += Integer.toHexString(number);
                }
            }
            if (parts.length == 2) {
                char[] integerChars = parts[0].toCharArray();
                for (int i = 0; i < integerChars.length; i++) {
                    int number = integerChars[i];//字符转为16进制
                    result_text += Integer.toHexString(number);

                }
                // The fixed pair "2E" goes where the dot was split out, between the integer and
                // decimal digits.
                result_text += "2E";

                char[] decimalChars = parts[1].toCharArray();
                for (int j = 0; j < decimalChars.length; j++) {
                    int number = decimalChars[j];
                    result_text += Integer.toHexString(number);
                }

            }
            result_text += "0D";//0D回车符
        }
        return result_text;
    }

    /**
     * Description: 客显展示
     * json:
     * | params:{"type":"类型（0初始化 1：合计 2：支付后金额 3：找零 4：会员信息）"} |
     * | "text": "显示信息" | | "guid": "唯一码" | }
     */
    public ResponseEntity customerShow(String data) {
        ResponseEntity responseEntity = new ResponseEntity<>();
        // The reply starts as Failed, so an unknown guid, a closed device or a device without a
        // display object all return this failure.
        responseEntity.setCode(ResponseCode.Failed);
        responseEntity.setMsg("失败");
        try {
            if (!StringUtil.isEmpty(data)) {
                JSONObject object = new JSONObject(data);
                String type = object.optString("type");
                String text = object.optString("text");
                String guid = object.optString("guid");
                DeviceInstance deviceinfo = DeviceManager.getInstance().getDevice(guid);
                if (deviceinfo == null) {
                    return responseEntity;
                }
                // A null brand becomes "" and takes the default branches below.
                String brand = StringUtil.isEmpty(deviceinfo.getBrand()) ? "" : deviceinfo.getBrand();
                String hexStr = "0C";
                // type "0" sends "0C" for every brand. An unrecognised type also sends "0C",
                // because the switch leaves the initial value in place.
                switch (type) {
                    case "0":
                        switch (brand) {
                            case "G360":
                                hexStr = "0C";
                                break;
                            case "P_102":
                                hexStr = "0C";
                                break;
                        }
                        break;
                    case "1"://合计
                        // For types 1 to 4 the brand picks the encoding. "P_102" puts its own
                        // fixed code in front of textTransformHex; "G360" and every other brand
                        // put another code in front of textTransformHex2. Only that leading code
                        // changes from type to type.
                        switch (brand) {
                            case "G360":
                                hexStr = "1B7331"
                                        + textTransformHex2(text);
                                break;
                            case "P_102":
                                hexStr = "1B4111"
                                        + textTransformHex(text);
                                break;
                            default:
                                hexStr = "1B7331"
                                        + textTransformHex2(text);
                                break;
                        }
                        break;
                    case "2"://支付后金额
                        switch (brand) {
                            case "G360":
                                hexStr = "1B7334"
                                        + textTransformHex2(text);
                                break;
                            case "P_102":
                                hexStr = "1B4118"
                                        + textTransformHex(text);
                                break;
                            default:
                                hexStr = "1B7334"
                                        + textTransformHex2(text);
                                break;
                        }
                        break;
                    case "3"://找零
                        switch (brand) {
                            case "G360":
                                hexStr = "1B7332"
                                        + textTransformHex2(text);
                                break;
                            case "P_102":
                                hexStr = "1B4112"
                                        + textTransformHex(text);
                                break;
                            default:
                                hexStr = "1B7332"
                                        + textTransformHex2(text);
                                break;
                        }
                        break;
                    case "4"://会员信息
                        switch (brand) {
                            case "G360":
                                hexStr = "1B7333"
                                        + textTransformHex2(text);
                                break;
                            case "P_102":
                                hexStr = "1B4114"
                                        + textTransformHex(text);
                                break;
                            default:
                                hexStr = "1B7333"
                                        + textTransformHex2(text);
                                break;
                        }
                        break;
                }

                // The device is known to be non-null here, so the effective condition is that it
                // is open and has an attached display object.
                if (deviceinfo != null && deviceinfo.isopen()) {
                    SerialPortCustomerShow customShow =
                            deviceinfo.getCustomShow();
                    if (customShow != null) {
                        Log.v(TAG, "推送客显：" + hexStr);
                        customShow.show(hexStr);
                        responseEntity.setCode(ResponseCode.SUCCESS);
                        responseEntity.setMsg("成功");
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            responseEntity.setMsg(e.getMessage());
        }
        return responseEntity;
    }

    /**
     * Description: 设置条码秤设备
     * json:
     * | params:{"guid": "唯一码（有值则修改，无值添加）" | | "ip": "条码秤ip" | | "port":
     * "端口号" | | "brand": "品牌" | | "devicename": "设备名称" | | "barcodestyle":
     * "识别位" | | "barcodename": "条码名称" | }
     */
    public ResponseEntity saveBarCodeDevice(String data) {
        ResponseEntity responseEntity = new ResponseEntity<>();
        try {
            DbManager dbManger = DBUtils.getInstance().creatDBManger();
            if (!StringUtil.isEmpty(data)) {
                DeviceInstance instance = GsonUtil.creatSipmleGson().fromJson(data, DeviceInstance.class);
                if (instance != null) {


                    // For an edit, the stored record's barcode style is released from
                    // BarcodeStyleLinkMap first, so the device's own style is not counted as taken
                    // when ResolveBarStyle checks it. This release comes before any check, so on
                    // the rejection paths the old style stays released.
                    if (!StringUtil.isEmpty(instance.getGuid())) { //先去将原Instance 的Barstyle删除
                        DeviceInstance old_instance = dbManger.selector(DeviceInstance.class).where("guid",
                                "=", instance.getGuid()).findFirst();
                        if (old_instance != null) {
                            BarcodeStyleLinkMap.INSTANCE.DeleteBarStyle(old_instance.getBarcodestyle());
                        }
                    }


                    // For adds, isExist decides duplicates, and the message points the user at the
                    // IP address.
                    if (StringUtil.isEmpty(instance.getGuid()) && DeviceManager.getInstance().isExist(instance)) {
                        {
                            responseEntity.setCode(ResponseCode.Failed);
                            responseEntity.setMsg("该IP地址已添加过设备，请检查IP地址");
                        }
                    } else {
                        if (StringUtil.isEmpty(instance.getGuid())) {
                            instance.setGuid(UUID.randomUUID()
                                    .toString());
                            //添加操作
                            instance.setCreatetime(String.valueOf(System.currentTimeMillis()));
                        }
                        //判断标识位是否可用,调用Resolve方法并进行赋值

                        if (BarcodeResolver.ResolveBarStyle(instance.getBarcodestyle())) {
                            // ResolveBarStyle reports whether the style is free. When it is, the
                            // style resolved from barcodename and barcodestyle is registered
                            // before the device is stored, so the style map and the table stay in
                            // step.
                            BarcodeStyleLinkMap.INSTANCE.addBarcodestyle(BarcodeResolver.Resolvestyle(instance.getBarcodename(), instance.getBarcodestyle()));
                            // The device is registered before isopen is set. Both calls use the
                            // same object, so the row saved below has isopen "1".
                            DeviceManager.getInstance().addDevice(instance);
                            instance.setIsopen("1");
                            instance.setUpdatatime(String.valueOf(System.currentTimeMillis()));
                            dbManger.saveOrUpdate(instance);
                            Map<String, String> map = new HashMap<>();
                            map.put("guid", instance.getGuid());
                            responseEntity.setData(map);
                            responseEntity.setMsg("条码秤设置成功");
                            responseEntity.setCode(ResponseCode.SUCCESS);
                        } else {
                            responseEntity.setCode(ResponseCode.Failed);
                            responseEntity.setMsg("此标识位已被其他条码占用，请更改！");
                        }

                    }
                } else {
                    responseEntity.setCode(ResponseCode.Failed);
                    responseEntity.setMsg("条码秤设置错误");
                }
            } else {
                responseEntity.setCode(ResponseCode.Failed);
                responseEntity.setMsg("条码秤设置参数不能为空");
            }
        } catch (DbException e) {
            L.e(TAG, e.getMessage());
            responseEntity.setCode(ResponseCode.Failed);
            responseEntity.setMsg("条码秤设置异常");
        }
        return responseEntity;
    }

    /**
     * Description: 条码秤同步，同步后更新设备启用状态
     * json:
     * | params:[{"guid": "唯一码", "clean", "pluMessageEntityList"}] |
     */
    public void syncToBarcodeScale(String data) {
        L.i(TAG, "syncToBarcodeScale(" + data + ")");
        Type type = new TypeToken<Collection<SyncScaleVM>>() {
        }.getType();
        // The request is a JSON array of per-device jobs, each with its guid, clean flag and PLU
        // list, and each job is handed to sync in turn.
        final List<SyncScaleVM> scaleVMList = GsonUtil.creatSipmleGson().fromJson(data, type);
        final List<String> faildList = new ArrayList<>();
        final DbManager dbManager = DBUtils.getInstance().creatDBManger();
        for (final SyncScaleVM syncScaleVM : scaleVMList) {
            sync(syncScaleVM, new BarcodeScaleSyncListener() {
                @Override
                public void success(boolean status) {
                    // Each finished job stores its outcome in isopen ("1" for success, "0" for
                    // failure), both in the table and on the registered device, so a scale that
                    // failed to sync shows as disabled afterwards.
                    try {
                        dbManager.update(DeviceInstance.class, WhereBuilder.b("guid", "=", syncScaleVM.getGuid()),
                                new KeyValue("isopen", status ? "1" : "0"));
                        DeviceInstance device = DeviceManager.getInstance().getDevice(syncScaleVM.getGuid());
                        if (device != null) {
                            device.setIsopen(status ? "1" : "0");
                        }
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                    // 成功的设备以null占位，用于统计完成数量
                    if (!status) {
                        faildList.add(syncScaleVM.getGuid());
                    } else {
                        faildList.add(null);
                    }
                    // Once as many outcomes as jobs have arrived, a reply is built with the failed
                    // guids as data and Failed when any remain.
                    if (faildList.size() == scaleVMList.size()) {
                        ResponseEntity responseEntity = new ResponseEntity<>();
                        faildList.remove(null);
                        responseEntity.setCode(faildList.size() > 0 ? ResponseCode.Failed : ResponseCode.SUCCESS);
                        responseEntity.setData(faildList);
                    }
                }
            });
        }
    }

    /**
     * Description: 条码秤同步
     * json:
     * | params:{"guid": "设备唯一码数组" | | "clean": "清除商品信息" | |
     * "checkplu": "检查plu 0：否 1：是" | | "pluMessageEntityList": "需要同步的商品信息" | }
     */
    public void syncToBarcodeScale(String data, final MethodResultListener listener) {
        final ResponseEntity responseEntity = new ResponseEntity<>();
        try {
            JSONObject object = new JSONObject(data);
            // checkplu must be present. "1" turns on the PLU checks; any other non-empty value
            // skips them.
            final String checkplu = object.optString("checkplu", "");
            final List<SyncScaleVM> scaleVMLists = new ArrayList<>();
            final List<PluMessageEntity> clean_data = new ArrayList<>();
            final List<PluMessageEntity> null_data = new ArrayList<>();
            final List<PluMessageEntity> faild_data = new ArrayList<>();
            Type pluListType = new TypeToken<Collection<PluMessageEntity>>() {
            }.getType();
            // A missing pluMessageEntityList gives "", which Gson parses to null. The loops below
            // then throw, and the outer catch replies with the exception message.
            List<PluMessageEntity> pluMsg = GsonUtil.creatSipmleGson()
                    .fromJson(object.optString("pluMessageEntityList"), pluListType);
            if (StringUtil.isEmpty(checkplu)) {
                responseEntity.setCode(ResponseCode.Failed);
                responseEntity.setMsg("checkplu字段为空");
                listener.result(responseEntity);
            } else {
                // With checks on, entries without a PLU are set aside, and an entry equal (by
                // PluMessageEntity.equals) to one already kept goes to faild_data. For example, if
                // the second and fourth entries equal the first, faild_data holds two entries and
                // clean_data keeps only the first.
                if (checkplu.equals("1")) {
                    for (PluMessageEntity pluMessage : pluMsg) {
                        if (StringUtil.isEmpty(pluMessage.getPlu())) {
                            null_data.add(pluMessage);
                        } else {
                            //PLU存在，检查是否重复
                            if (clean_data.indexOf(pluMessage) == -1) {
                                clean_data.add(pluMessage);
                                //如果index == -1 说明没找到这个值
                            } else {
                                faild_data.add(pluMessage);
                            }
                        }
                    }
                } else {
                    clean_data.addAll(pluMsg);
                }

                // Duplicates are checked before empty PLUs, so a request with both reports only
                // the duplicates. Each duplicate is counted as 1, so allcount equals the number of
                // rejected entries. The first three are described, "还有更多..." is appended beyond
                // that, and errorCode 2002 marks this reply.
                if (faild_data.size() > 0) {
                    int allcount = 0;//PLU值相同的个数
                    int count = 0;
                    String duplicateDetails = "";
                    for (PluMessageEntity plu : faild_data) {
                        plu.setCount(1);
                        plu.setNames(plu.getCommodityName());
                        allcount += plu.getCount();
                        if (++count < 4) {
                            duplicateDetails += "\n" + count + "、" + "PLU=" + plu.getPlu() + "的商品有" + plu.getCount() + "个:" + plu.getNames() + ";";
                        }
                    }
                    if (faild_data.size() > 3) {
                        duplicateDetails += "\n还有更多...";
                    }
                    String msg = "所选商品存在" + allcount + "个相同PLU，请剔除重复PLU后再同步！其中，" +
                            duplicateDetails + "\n会导致相同PLU只能打印出最后同步的商品,是否继续同步条码秤？";
                    responseEntity.setCode(ResponseCode.Failed);
                    responseEntity.setMsg(msg);
                    responseEntity.setErrorCode(2002);
                    listener.result(responseEntity);
                    return;
                } else if (null_data.size() > 0) {
                    responseEntity.setCode(ResponseCode.Failed);
                    responseEntity.setMsg("同步的商品plu不能为空");
                    listener.result(responseEntity);
                    return;
                }
                // clean defaults to 0. Each guid in the guid array gets its own SyncScaleVM, and
                // all of them share the same clean_data list.
                int clean = object.optInt("clean", 0);
                JSONArray array =
                        object.optJSONArray("guid");
                if (array != null) {
                    for (int i = 0; i < array.length(); i++) {
                        SyncScaleVM syncScaleVM = new SyncScaleVM();
                        syncScaleVM.setClean(clean);
                        syncScaleVM.setGuid(array.getString(i));
                        syncScaleVM.setPluMessageEntityList(clean_data);
                        scaleVMLists.add(syncScaleVM);
                    }
                }

                final List<String> failDeviceList = new ArrayList<>();
                final List<String> successDeviceList = new ArrayList<>();
                // SyncScaleTask runs the jobs and reports through over, fail and loading. The
                // listener gets progress replies and then a final reply once successes plus
                // failures equal the number of jobs.
                if (scaleVMLists != null && scaleVMLists.size() > 0) {
                    SyncScaleTask.getInstance().start(scaleVMLists, new SyncBarcodeListener() {
                        @Override
                        public void over(String guid) {
                            L.d(TAG, "成功设备:" + guid);
                            // Success entries use the registered device's name, while fail entries
                            // fall back to the guid when the device is not registered.
                            successDeviceList.add(DeviceManager.getInstance().getDevice(guid).getName());
                            // The final code follows whichever device reports last: SUCCESS from
                            // over, Failed from fail, with both name lists formatted into the
                            // message by KtCenter.msgFormat. With two devices, fail then over
                            // gives SUCCESS; over then fail gives Failed.
                            if ((successDeviceList.size() + failDeviceList.size()) == scaleVMLists.size()) {
                                responseEntity.setCode(ResponseCode.SUCCESS);
                                responseEntity.setData(new Object());
                                responseEntity.setMsg(KtCenter.msgFormat(successDeviceList,
                                        failDeviceList));
                                listener.result(responseEntity);
                            } else if (successDeviceList.size() == scaleVMLists.size()) {
                                responseEntity.setCode(ResponseCode.SUCCESS);
                                responseEntity.setData(new Object());
                                responseEntity.setMsg(KtCenter.msgFormat(successDeviceList,
                                        failDeviceList));
                                listener.result(responseEntity);
                            }
                            // Clearing local_guid lets the next device's first loading call take
                            // over progress reporting.
                            local_guid = "";
                        }

                        @Override
                        public void fail(String guid) {
                            L.d(TAG, "失败设备:" + guid);
                            DeviceInstance device = DeviceManager.getInstance().getDevice(guid);
                            failDeviceList.add(device == null ? guid : device.getName());
                            if ((successDeviceList.size() + failDeviceList.size()) == scaleVMLists.size()) {
                                responseEntity.setCode(ResponseCode.Failed);
                                responseEntity.setData(new Object());
                                responseEntity.setMsg(KtCenter.msgFormat(successDeviceList,
                                        failDeviceList));
                                listener.result(responseEntity);
                            } else if (failDeviceList.size() == scaleVMLists.size()) {
                                responseEntity.setCode(ResponseCode.Failed);
                                responseEntity.setData(new Object());
                                responseEntity.setMsg(KtCenter.msgFormat(successDeviceList,
                                        failDeviceList));
                                listener.result(responseEntity);
                            }
                            local_guid = "";
                        }

                        @Override
                        public void loading(String guid, int process, int pending) {
                            L.i(TAG, "guid:" + guid + " | " + process + "/" + pending);
                            // Only one device's progress is forwarded at a time. The first guid to
                            // report claims local_guid, its later reports are forwarded, and
                            // reports from other devices are dropped until over or fail clears the
                            // field. pending is always sent as "1"; process is passed through
                            // unchanged.
                            if (StringUtil.isEmpty(local_guid)) {
                                local_guid = guid;
                                Map<String, Object> maps = new HashMap<>();
                                maps.put("process", process);
                                maps.put("pending", "1");
                                responseEntity.setCode(ResponseCode.SUCCESS);
                                responseEntity.setData(maps);
                                listener.result(responseEntity);
                            } else if (local_guid.equals(guid)) {
                                Map<String, Object> maps = new HashMap<>();
                                maps.put("process", process);
                                maps.put("pending", "1");
                                responseEntity.setCode(ResponseCode.SUCCESS);
                                responseEntity.setData(maps);
                                listener.result(responseEntity);
                            }
                        }
                    });
                } else {
                    responseEntity.setCode(ResponseCode.Failed);
                    responseEntity.setMsg("未设置条码秤");
                    listener.result(responseEntity);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            responseEntity.setCode(ResponseCode.Failed);
            responseEntity.setMsg(e.getMessage());
            listener.result(responseEntity);
        }
    }

    /**
     * Instance-wide, so every sync started through this singleton shares it, the select-all
     * variant included. Two syncs running at once share one progress owner.
     */
    private String local_guid = "";

    public String getLocal_guid() {
        return local_guid;
    }

    public void setLocal_guid(String local_guid) {
        this.local_guid = local_guid;
    }

    /**
     * Description: 全选商品同步条码秤
     * json:
     * | params:{"guid": "设备唯一码数组" | | "clean": "清除商品信息" | |
     * "checkplu": "检查plu 0：否 1：是" | | "categorycode": "分类编码" | | "level": "分类级别" | |
     * "keyword": "搜索关键字" | }
     */
    public void syncToBarcodeScaleSelectAll(String data, final MethodResultListener listener) {
        // Gson maps the request to AllSyncScaleBean. guid lists the target scales, and the other
        // fields filter which goods are sent.
        AllSyncScaleBean bean = GsonUtil.creatSipmleGson().fromJson(data, AllSyncScaleBean.class);
        List<String> guidarray = bean.getGuid();
        final ResponseEntity responseEntity = new ResponseEntity<>();
        final List<SyncScaleVM> scaleVMLists = new ArrayList<>();
        List<PluMessageEntity> pluMessages = new ArrayList<>();
        if (bean != null) {
            if (guidarray != null && guidarray.size() > 0) {
                DbManager dbManager = DBUtils.getInstance().creatDBManger();
                String category = "";//默认所有分类
                // The category filter is added only when categorycode is set. Level 1 to 4 picks
                // the matching category column; any other level adds no filter.
                if (!StringUtil.isEmpty(bean.getCategorycode())) {
                    // 转义双引号，避免拼接SQL时被注入
                    String categorycode = bean.getCategorycode().replace("\"", "\"\"");
                    switch (Integer.valueOf(bean.getLevel())) {
                        case 1:
                            category = "AND sku.category1code =\"" + categorycode + "\"";
                            break;
                        case 2:
                            category = "AND sku.category2code =\"" + categorycode + "\"";
                            break;
                        case 3:
                            category = "AND sku.category3code =\"" + categorycode + "\"";
                            break;
                        case 4:
                            category = "AND sku.category4code =\"" + categorycode + "\"";
                            break;
                        default:
                            break;
                    }
                }

                // Shop and branch come from the logged-in user and restrict both the SKU and the
                // SPU rows.
                String shopcode = LoginUserManager.getInstance().getUserEntity().getShopcode();
                String shopname = LoginUserManager.getInstance().getUserEntity().getShopname();
                String branchcode = LoginUserManager.getInstance().getUserEntity().getBranchcode();
                String keyword = bean.getKeyword();
                // A null keyword becomes "", which turns every LIKE into "%%". That matches any
                // non-null value, so the keyword group then removes only rows where all five
                // columns are null.
                keyword = keyword == null ? "" : keyword.replace("\"", "\"\"");
                // Rows are grouped by PLU, so each PLU appears once, with COUNT(sku.plu) as count
                // and the grouped commodity names last. The order of the select list fixes the
                // cursor indexes read below, from 0 (uid) to 9 (names).
                String sql = SqlBuilder.creat()
                        .select("sku.uid", "spu.commodityname", "sku.plu", "sku.saleprice", "spu.validtime",
                                "spu.pricing", "sku.barcode", "spu.categorycode", "COUNT(sku.plu) as count",
                                "GROUP_CONCAT(sku.commodityname)")
                        .from("SKUEntity AS sku")
                        .leftJoin("SPUEntity AS spu").on("sku.spucode = spu.spucode")
                        .and("spu.shopcode", "=", shopcode)
                        .and("spu.branchcode", "=", branchcode)
                        .and("spu.commoditystatus", "=", "0")
                        .and("spu.updownstatus", "=", "1")
                        .where("sku.shopcode", "=", shopcode)
                        .and("sku.branchcode", "=", branchcode)
                        .and("sku.commoditystatus", "=", "0")
                        .and("sku.updownstatus", "=", "1")
                        .and("sku.commodityclassify", "!=", "3")
                        .and("sku.plu", "!=", "")
                        .andOr("sku.pricing=1", "sku.pricing = 2")
                        .sqlOther(category)
                        .andOr("sku.commodityname LIKE \"%" + keyword + "%\""
                                , "sku.mnemonic LIKE \"%" + keyword + "%\""
                                , "sku.plu LIKE \"%" + keyword + "%\""
                                , "sku.barcode LIKE \"%" + keyword + "%\""
                                , "sku.spucode LIKE \"%" + keyword + "%\"")
                        .groupBy("sku.plu")
                        .orderBy("count", true)
                        .build();
                List<PluMessageEntity> failList = new ArrayList<>();
                List<PluMessageEntity> pluIsNullList = new ArrayList<>();

                try {
                    Cursor cursor = dbManager.execQuery(sql);
                    while (cursor.moveToNext()) {
                        // Rows whose pricing (column 5) is empty are skipped. pricing "1" becomes
                        // type "0" and any other value becomes type "1"; an empty validtime
                        // becomes indate "0"; tare is always "0".
                        if (!StringUtil.isEmpty(cursor.getString(5))) { //跳过pricing为空的商品
                            PluMessageEntity pluMessageEntity = new PluMessageEntity();
                            pluMessageEntity.setUid(cursor.getString(0));
                            pluMessageEntity.setCommodityName(cursor.getString(1));
                            pluMessageEntity.setPlu(cursor.getString(2));
                            pluMessageEntity.setPrice(cursor.getString(3));
                            pluMessageEntity.setIndate(StringUtil.isEmpty(cursor.getString(4)) ? "0" : cursor.getString(4));
                            pluMessageEntity.setType(cursor.getString(5).equals("1") ? "0" : "1");//pricing转为称类型
                            pluMessageEntity.setBarcode(cursor.getString(6));
                            pluMessageEntity.setCommodityCode(cursor.getString(7));
                            pluMessageEntity.setCount(cursor.getShort(8));
                            pluMessageEntity.setTare("0");
                            pluMessageEntity.setShopCode(shopcode);
                            pluMessageEntity.setShopName(shopname);
                            pluMessages.add(pluMessageEntity);
                            // With checkplu "1", a PLU shared by several SKUs (count above 1) is a
                            // duplicate, and it carries the grouped names for the message.
                            if (bean.getCheckplu().equals("1")) {
                                //统计重复PLU
                                if (pluMessageEntity.getCount() > 1) {
                                    pluMessageEntity.setNames(cursor.getString(9));
                                    failList.add(pluMessageEntity);
                                }
                                if (StringUtil.isEmpty(pluMessageEntity.getPlu())) {
                                    pluIsNullList.add(pluMessageEntity);
                                }
                            }
                        }
                    }
                    cursor.close();
                    // allcount sums each duplicate PLU's count, so PLUs shared by 3 and by 2 SKUs
                    // give allcount 5. As in syncToBarcodeScale, the first three duplicates are
                    // described and errorCode 2002 is set.
                    if (failList.size() > 0) {
                        int allcount = 0;
                        int count = 0;
                        String childRs = "";
                        for (PluMessageEntity plu : failList) {
                            allcount += plu.getCount();
                            if (++count < 4) {
                                childRs += "\n" + count + "、" + "PLU=" + plu.getPlu() + "的商品有" + plu.getCount() + "个:" + plu.getNames() + ";";
                            }
                        }
                        if (failList.size() > 3) {
                            childRs += "\n还有更多...";
                        }
                        String msg = "所选商品存在" + allcount + "个相同PLU，请剔除重复PLU后再同步！其中，" +
                                childRs + "\n会导致相同PLU只能打印出最后同步的商品,是否继续同步条码秤？";
                        responseEntity.setCode(ResponseCode.Failed);
                        responseEntity.setMsg(msg);
                        responseEntity.setErrorCode(2002);
                        listener.result(responseEntity);
                        return;
                    } else if (pluIsNullList.size() > 0) {
                        responseEntity.setCode(ResponseCode.Failed);
                        responseEntity.setMsg("同步的商品plu不能为空");
                        listener.result(responseEntity);
                        return;
                    }
                } catch (DbException e) {
                    L.i(TAG, "全选查询商品异常");
                    responseEntity.setCode(ResponseCode.Failed);
                    responseEntity.setMsg("商品数据查询异常，同步失败");
                    listener.result(responseEntity);
                    return;
                }
                //查询结果已按PLU分组
                if (pluMessages != null && pluMessages.size() == 0) {
                    // No matching goods: errorCode 2001 is set and no job is started.
                    responseEntity.setCode(ResponseCode.Failed);
                    responseEntity.setMsg("同步失败，未查询到商品！");
                    responseEntity.setErrorCode(2001);
                    listener.result(responseEntity);
                    return;
                }
                // Every selected scale gets the same pluMessages list and the clean flag parsed
                // from the request; a non-numeric clean throws here.
                for (String guid : guidarray) {
                    SyncScaleVM syncScaleVM = new SyncScaleVM();
                    syncScaleVM.setClean(Integer.valueOf(bean.getClean()));
                    syncScaleVM.setGuid(guid);
                    syncScaleVM.setPluMessageEntityList(pluMessages);
                    scaleVMLists.add(syncScaleVM);
                }
            }
        }
        final List<String> failDeviceList = new ArrayList<>();
        final List<String> successDeviceList = new ArrayList<>();

        // An empty or missing guid list arrives here with no jobs and is answered with "未设置条码秤".
        // Otherwise the callbacks behave exactly as in syncToBarcodeScale.
        if (scaleVMLists != null && scaleVMLists.size() > 0) {
            SyncScaleTask.getInstance().start(scaleVMLists, new SyncBarcodeListener() {
                @Override
                public void over(String guid) {
                    L.d(TAG, "成功设备:" + guid);
                    successDeviceList.add(DeviceManager.getInstance().getDevice(guid).getName());
                    if ((successDeviceList.size() + failDeviceList.size()) == scaleVMLists.size()) {
                        responseEntity.setCode(ResponseCode.SUCCESS);
                        responseEntity.setData(new Object());
                        responseEntity.setMsg(KtCenter.msgFormat(successDeviceList,
                                failDeviceList));
                        listener.result(responseEntity);
                    } else if (successDeviceList.size() == scaleVMLists.size()) {
                        responseEntity.setCode(ResponseCode.SUCCESS);
                        responseEntity.setData(new Object());
                        responseEntity.setMsg(KtCenter.msgFormat(successDeviceList,
                                failDeviceList));
                        listener.result(responseEntity);
                    }
                    local_guid = "";
                }

                @Override
                public void fail(String guid) {
                    L.d(TAG, "失败设备:" + guid);
                    DeviceInstance device = DeviceManager.getInstance().getDevice(guid);
                    failDeviceList.add(device == null ? guid : device.getName());
                    if ((successDeviceList.size() + failDeviceList.size()) == scaleVMLists.size()) {
                        responseEntity.setCode(ResponseCode.Failed);
                        responseEntity.setData(new Object());
                        responseEntity.setMsg(KtCenter.msgFormat(successDeviceList,
                                failDeviceList));
                        listener.result(responseEntity);
                    } else if (failDeviceList.size() == scaleVMLists.size()) {
                        responseEntity.setCode(ResponseCode.Failed);
                        responseEntity.setData(new Object());
                        responseEntity.setMsg(KtCenter.msgFormat(successDeviceList,
                                failDeviceList));
                        listener.result(responseEntity);
                    }
                    local_guid = "";
                }

                @Override
                public void loading(String guid, int process, int pending) {
                    L.i(TAG, "guid:" + guid + " | " + process + "/" + pending);
                    if (StringUtil.isEmpty(local_guid)) {
                        local_guid = guid;
                        Map<String, Object> maps = new HashMap<>();
                        maps.put("process", process);
                        maps.put("pending", "1");
                        responseEntity.setCode(ResponseCode.SUCCESS);
                        responseEntity.setData(maps);
                        listener.result(responseEntity);
                    } else if (local_guid.equals(guid)) {
                        Map<String, Object> maps = new HashMap<>();
                        maps.put("process", process);
                        maps.put("pending", "1");
                        responseEntity.setCode(ResponseCode.SUCCESS);
                        responseEntity.setData(maps);
                        listener.result(responseEntity);
                    }
                }
            });
        } else {
            responseEntity.setCode(ResponseCode.Failed);
            responseEntity.setMsg("未设置条码秤");
            listener.result(responseEntity);
        }
    }

    public String beanToStringMsg(List<PluMessageEntity> pluMessages, boolean abbreviate) {
        // Joins commodity names with "、". With abbreviate set, reaching the fourth entry stops the
        // loop and the first three are returned with "..." in place of the last separator: a, b,
        // c, d gives "a、b、c..." abbreviated and "a、b、c、d" otherwise.
        StringBuffer names = new StringBuffer();
        for (int i = 0; i < pluMessages.size(); i++) {
            if (i > 2 && abbreviate) { //超过3个则以...结尾
                return names.substring(0, names.length() - 1) + "...";
            }
            names.append(pluMessages.get(i).getCommodityName());
            names.append("、");
        }
        // Drops the trailing separator. An empty list gives substring(0, -1), which throws
        // StringIndexOutOfBoundsException, so callers must pass at least one entry.
        return names.toString().substring(0, names.length() - 1);
    }

    public void sync(final SyncScaleVM syncScaleVM, final BarcodeScaleSyncListener listener) {
        // Attaches the registered device to the job so that the brand class receives it along with
        // the PLUs. An unregistered guid reports success(false) at once.
        DeviceInstance device = DeviceManager.getInstance().getDevice(syncScaleVM.getGuid());
        if (device != null) {
            syncScaleVM.setDevice(device);
            // A brand string that is not a ScaleBrandEnum constant throws IllegalArgumentException
            // to the caller. A valid brand without a sync class below reports success(false).
            ScaleBrandEnum scaleBrandEnum = ScaleBrandEnum.valueOf(device.getBrand());
            switch (scaleBrandEnum) {
                case ACS_TM_dahua:
                    BarcodeScaleoOfDahua.syncCommoditytoBarcodeScale_dahua(syncScaleVM, listener);
                    break;
                case ACS_TM_jijing:
                    BarcodeScaleOfJijing.syncCommoditytoBarcodeScale_jijing(syncScaleVM, listener);
                    break;
                case ACS_TM_dingjian:
                    BarcodeScaleOfDingJian.syncCommoditytoBarcodeScale_dingjian(syncScaleVM, listener);
                    break;
                case ACS_TM_yousheng:
                    BarcodeScaleOfYouSheng.syncCommoditytoBarcodeScale_yousheng(syncScaleVM, listener);
                    break;
                case ACS_TM_bolunsi:
                    BarcodeScaleOfBalance.syncCommoditytoBarcodeScale_balance(syncScaleVM, listener);
                    break;
                case ACS_TM_sigang:
                    BarcodeScaleOfSigang.syncCommoditytoBarcodeScale_sigang(syncScaleVM, listener);
                    break;
                case ACS_TM_naikesi:
                    BarcodeScaleOfNaikesi.syncCommoditytoBarcodeScale_naikesi(syncScaleVM, listener);
                    break;
                case ACS_TM_RLSscale:
                    BarcodeScaleoOfRongda.syncCommoditytoBarcodeScale_rongda(syncScaleVM, listener);
                    break;
                default:
                    listener.success(false);
                    break;
            }
        } else {
            listener.success(false);
        }
    }

    /**
     * Description: 添加或修改模板
     * json:
     * | params:{"guid": "有值则修改，无值添加" | | "modeltype": "模板类型" | |
     * "status": "0：关闭 1：启用" | | "barcodestyle": "条码标识位" | ...模板配置 }
     * ---------
     */
    public ResponseEntity addOrEditPrintModel(String data) {
        ResponseEntity responseEntity = new ResponseEntity<>();
        DbManager dbManager = DBUtils.getInstance().creatDBManger();
        // Gson fills the model from the request. The shop code is always taken from the logged-in
        // user, overriding any value sent.
        PrinterModel printerModel = GsonUtil.creatSipmleGson().fromJson(data, PrinterModel.class);
        printerModel.setShopcode(LoginUserManager.getInstance().getUserEntity().getShopcode());
        // No guid means a new template; a guid means an edit of an existing template of the same
        // shop and modeltype.
        if (StringUtil.isEmpty(printerModel.getGuid())) {
            //新增
            printerModel.setCreatetime(String.valueOf(System.currentTimeMillis()));
            printerModel.setGuid(UUID.randomUUID()
                    .toString());
            try {
                // Existing templates of the same type in this shop are counted for the limit
                // check.
                List<PrinterModel> list = dbManager.selector(PrinterModel.class)
                        .where("modeltype", "=", printerModel.getModeltype())
                        .and("shopcode", "=", LoginUserManager.getInstance().getUserEntity().getShopcode()).findAll();
                if (list != null) {
                    // The four label types listed allow up to 20 stored templates: with 19 stored
                    // a new one is accepted, with 20 it is rejected. Every other type is limited
                    // to 3 below.
                    switch (PrintModelTypeEnum.getEnum(printerModel.getModeltype())) {
                        case SPBQ:
                        case BJQ:
                        case DDBQ:
                        case YBZBQ:
                            if (list.size() < 20) {
                                // Enabling a new template first disables every enabled template of
                                // the same type and shop, so the new one becomes the only enabled
                                // one of its type.
                                if (printerModel.getStatus().equals("1")) {
                                    dbManager.update(PrinterModel.class, WhereBuilder.b("status", "=", "1").and("modeltype", "=", printerModel.getModeltype())
                                                    .and("shopcode", "=", LoginUserManager.getInstance().getUserEntity().getShopcode()),
                                            new KeyValue("status", "0"));

                                }
                                // YBZBQ templates also claim their barcode style in
                                // BarcodeStyleLinkMap, using the style as both name and style. A
                                // style already in use rejects the save.
                                if (PrintModelTypeEnum.getEnum(printerModel.getModeltype()) == PrintModelTypeEnum.YBZBQ) {//如果是一维条码，进行缓存
                                    if (BarcodeResolver.ResolveBarStyle(printerModel.getBarcodestyle())) {
                                        dbManager.saveOrUpdate(printerModel);
                                        BarcodeStyleLinkMap.INSTANCE.addBarcodestyle(BarcodeResolver.Resolvestyle(printerModel.getBarcodestyle(), printerModel.getBarcodestyle()));
                                        responseEntity.setCode(ResponseCode.SUCCESS);
                                        Map<String, String> map = new HashMap<>();
                                        map.put("guid", printerModel.getGuid());
                                        responseEntity.setData(map);
                                    } else {
                                        responseEntity.setCode(ResponseCode.Failed);
                                        responseEntity.setMsg("此标识位已被其他条码占用，请更改！");
                                    }
                                } else {
                                    dbManager.saveOrUpdate(printerModel);
                                    responseEntity.setCode(ResponseCode.SUCCESS);
                                    Map<String, String> map = new HashMap<>();
                                    map.put("guid", printerModel.getGuid());
                                    responseEntity.setData(map);
                                }
                            } else {
                                responseEntity.setCode(ResponseCode.Failed);
                                responseEntity.setMsg("模板数量已达上限");
                            }
                            break;
                        default:
                            // The check is list.size() < 3, so 0, 1 or 2 existing templates allow
                            // one more.
                            if (list.size() < 3) {
                                if (printerModel.getStatus().equals("1")) {
                                    dbManager.update(PrinterModel.class, WhereBuilder.b("status", "=", "1").and("modeltype", "=", printerModel.getModeltype())
                                                    .and("shopcode", "=", LoginUserManager.getInstance().getUserEntity().getShopcode()),
                                            new KeyValue("status", "0"));

                                }
                                dbManager.saveOrUpdate(printerModel);
                                responseEntity.setCode(ResponseCode.SUCCESS);
                                Map<String, String> map = new HashMap<>();
                                map.put("guid", printerModel.getGuid());
                                responseEntity.setData(map);
                            } else {

                                responseEntity.setCode(ResponseCode.Failed);
                                responseEntity.setMsg("模板数量已达上限");
                            }
                            break;
                    }
                } else { //列表为空的情况
                    // findAll returned null, so no count limit applies on this path and other
                    // enabled templates are not switched off.
                    if (PrintModelTypeEnum.getEnum(printerModel.getModeltype()) == PrintModelTypeEnum.YBZBQ) {//如果是一维条码，进行缓存
                        if (BarcodeResolver.ResolveBarStyle(printerModel.getBarcodestyle())) {
                            dbManager.saveOrUpdate(printerModel);
                            BarcodeStyleLinkMap.INSTANCE.addBarcodestyle(BarcodeResolver.Resolvestyle(printerModel.getBarcodestyle(), printerModel.getBarcodestyle()));
                            responseEntity.setCode(ResponseCode.SUCCESS);
                            Map<String, String> map = new HashMap<>();
                            map.put("guid", printerModel.getGuid());
                            responseEntity.setData(map);
                        } else {
                            responseEntity.setCode(ResponseCode.Failed);
                            responseEntity.setMsg("此标识位已被其他条码占用，请更改！");
                        }
                    } else {
                        dbManager.saveOrUpdate(printerModel);
                        responseEntity.setCode(ResponseCode.SUCCESS);
                        Map<String, String> map = new HashMap<>();
                        map.put("guid", printerModel.getGuid());
                        responseEntity.setData(map);
                    }
                }
            } catch (DbException e) {
                e.printStackTrace();
                responseEntity.setMsg(e.getMessage());
                responseEntity.setCode(ResponseCode.Failed);
            }
        } else {
            //修改
            PrinterModel printerModel_old;
            try {
                // The stored template is found by shop, type and guid, and its creation time is
                // carried over so an edit keeps the original value.
                printerModel_old = dbManager.selector(PrinterModel.class)
                        .where("shopcode", "=",
                                LoginUserManager.getInstance().getUserEntity().getShopcode())
                        .and("modeltype", "=", printerModel.getModeltype())
                        .and("guid", "=", printerModel.getGuid()).findFirst();
                printerModel.setCreatetime(printerModel_old.getCreatetime());
                if (printerModel.getStatus().equals("1")) {
                    dbManager.update(PrinterModel.class, WhereBuilder.b("status", "=", "1").and("modeltype", "=", printerModel.getModeltype())
                                    .and("shopcode", "=", LoginUserManager.getInstance().getUserEntity().getShopcode()),
                            new KeyValue("status", "0"));

                }
                if (PrintModelTypeEnum.getEnum(printerModel.getModeltype()) == PrintModelTypeEnum.YBZBQ) {//如果是一维条码，进行缓存,但是去除最开始的Barstyle
                    // For YBZBQ the old style is released before the new one is checked, so saving
                    // with an unchanged style finds it free. If the new style is taken, the old
                    // one stays released.
                    BarcodeStyleLinkMap.INSTANCE.DeleteBarStyle(printerModel_old.getBarcodestyle());
                    if (BarcodeResolver.ResolveBarStyle(printerModel.getBarcodestyle())) {
                        BarcodeStyleLinkMap.INSTANCE.addBarcodestyle(BarcodeResolver.Resolvestyle(printerModel.getBarcodestyle(), printerModel.getBarcodestyle()));
                        dbManager.saveOrUpdate(printerModel);
                        responseEntity.setCode(ResponseCode.SUCCESS);
                        Map<String, String> map = new HashMap<>();
                        map.put("guid", printerModel.getGuid());
                        responseEntity.setData(map);
                    } else {
                        responseEntity.setCode(ResponseCode.Failed);
                        responseEntity.setMsg("此标识位已被其他条码占用，请更改！");
                    }
                } else {
                    dbManager.saveOrUpdate(printerModel);
                    responseEntity.setCode(ResponseCode.SUCCESS);
                    Map<String, String> map = new HashMap<>();
                    map.put("guid", printerModel.getGuid());
                    responseEntity.setData(map);
                }
            } catch (DbException e) {
                e.printStackTrace();
                responseEntity.setMsg(e.getMessage());
                responseEntity.setCode(ResponseCode.Failed);
            }
        }
        return responseEntity;
    }

    /**
     * Description: 启用或禁用模板
     * json:
     * | params:{"guid": "模板唯一码"} |
     * | data:1|0 | |--------- | 1：启用 0：禁用
     */
    public ResponseEntity initPrintModel(String data) {
        ResponseEntity responseEntity = new ResponseEntity<>();
        try {
            JSONObject object = new JSONObject(data);
            String guid = object.optString("guid");
            if (!StringUtil.isEmpty(guid)) {
                DbManager dbManager = DBUtils.getInstance().creatDBManger();
                // The lookup is restricted to the current shop, so another shop's template is
                // reported as not found.
                PrinterModel printerModel = dbManager.selector(PrinterModel.class)
                        .where("guid", "=", guid)
                        .and("shopcode", "=", LoginUserManager.getInstance().getUserEntity().getShopcode())
                        .findFirst();
                if (printerModel != null) {
                    // Enabling (status "0" to "1") first disables the enabled templates of the
                    // same type. With A enabled and B disabled, toggling B sets A to "0" and B to
                    // "1". Disabling flips only the one template.
                    if (printerModel.getStatus().equals("0")) {
                        dbManager.update(PrinterModel.class, WhereBuilder.b("status", "=", "1").and("modeltype", "=", printerModel.getModeltype())
                                        .and("shopcode", "=", LoginUserManager.getInstance().getUserEntity().getShopcode()),
                                new KeyValue("status", "0"));

                    }
                    printerModel.setStatus(printerModel.getStatus().equals("0") ? "1" : "0");
                    dbManager.saveOrUpdate(printerModel);
                    responseEntity.setCode(ResponseCode.SUCCESS);
                    // The reply data is the template's new status string.
                    responseEntity.setData(printerModel.getStatus());
                } else {
                    responseEntity.setCode(ResponseCode.Failed);
                    responseEntity.setMsg("模板未找到");
                }
            } else {
                responseEntity.setCode(ResponseCode.Failed);
                responseEntity.setMsg("guid字段未传");
            }

        } catch (JSONException e) {
            e.printStackTrace();
            responseEntity.setCode(ResponseCode.Failed);
            responseEntity.setMsg(e.getMessage());
        } catch (DbException e) {
            e.printStackTrace();
            responseEntity.setCode(ResponseCode.Failed);
            responseEntity.setMsg(e.getMessage());
        }
        return responseEntity;
    }

    /**
     * Description: 获取模板列表
     * json:
     * | params:{"modeltype": "模板类型，多个以逗号分隔", | | "status":"状态
     * 0:关闭 1:启用" | }
     */
    public ResponseEntity getPrintModelList(String data) {
        ResponseEntity responseEntity = new ResponseEntity<>();
        DbManager dbManager = DBUtils.getInstance().creatDBManger();
        try {
            JSONObject object = new JSONObject(data);
            String modeltype = object.optString("modeltype");
            String status = object.optString("status");
            // where below is called without reassigning selector, so the filter depends on
            // Selector.where updating this selector in place.
            Selector<PrinterModel> selector = dbManager.selector(PrinterModel.class);
            // A comma means several types, so "1,2" becomes an IN over both values; otherwise the
            // query is a single equality.
            if (modeltype.indexOf(",") != -1) {
                String[] modeltypes = modeltype.split(",");
                selector.where("modeltype", "IN", modeltypes);
            } else {
                selector.where("modeltype", "=", modeltype);
            }
            List<PrinterModel> list = new ArrayList<>();
            Map<String, Object> map = new HashMap<>();
            // Without status, every template of the given types in this shop is returned; with it,
            // only those in that status. Both lists are ordered by createtime, newest first.
            if (StringUtil.isEmpty(status)) {
                list = selector
                        .and("shopcode", "=", LoginUserManager.getInstance().getUserEntity().getShopcode())
                        .orderBy("createtime", true).findAll();
                map.put("list", list != null ? list : new ArrayList<PrinterModel>());
            } else {
                list = selector
                        .and("shopcode", "=", LoginUserManager.getInstance().getUserEntity().getShopcode())
                        .and("status", "=", status)
                        .orderBy("createtime", true).findAll();
                map.put("list", list != null ? list : new ArrayList<PrinterModel>());
            }
            responseEntity.setCode(ResponseCode.SUCCESS);
            responseEntity.setData(map);
        } catch (Exception e) {
            e.printStackTrace();
            responseEntity.setCode(ResponseCode.Failed);
            responseEntity.setMsg(e.getMessage());
        }
        return responseEntity;
    }

    /**
     * Description: 获取模板详情
     * json:
     * | params:{"guid": "唯一码" } |
     */
    public ResponseEntity getPrintModelByGuid(String data) {
        ResponseEntity responseEntity = new ResponseEntity<>();
        try {
            JSONObject object = new JSONObject(data);
            String guid = object.optString("guid");
            if (!StringUtil.isEmpty(guid)) {
                DbManager dbManager = DBUtils.getInstance().creatDBManger();
                // Scoped to the current shop; a guid belonging to another shop is reported as not
                // found.
                PrinterModel printerModel = dbManager.selector(PrinterModel.class)
                        .where("guid", "=", guid)
                        .and("shopcode", "=", LoginUserManager.getInstance().getUserEntity().getShopcode())
                        .findFirst();
                if (printerModel != null) {
                    responseEntity.setCode(ResponseCode.SUCCESS);
                    responseEntity.setData(printerModel);
                } else {
                    responseEntity.setCode(ResponseCode.Failed);
                    responseEntity.setMsg("模板未找到");
                }
            } else {
                responseEntity.setCode(ResponseCode.Failed);
                responseEntity.setMsg("guid字段未传");
            }

        } catch (JSONException e) {
            e.printStackTrace();
            responseEntity.setCode(ResponseCode.Failed);
            responseEntity.setMsg(e.getMessage());
        } catch (DbException e) {
            e.printStackTrace();
            responseEntity.setCode(ResponseCode.Failed);
            responseEntity.setMsg(e.getMessage());
        }
        return responseEntity;
    }

    /**
     * Description: 删除模板
     * json:
     * | params:{"guid": "模板唯一码" } |
     */
    public ResponseEntity delPrintModel(String data) {
        ResponseEntity responseEntity = new ResponseEntity<>();
        try {
            JSONObject object = new JSONObject(data);
            String guid = object.optString("guid");
            if (!StringUtil.isEmpty(guid)) {
                DbManager dbManager = DBUtils.getInstance().creatDBManger();
                PrinterModel printerModel = dbManager.selector(PrinterModel.class)
                        .where("guid", "=", guid)
                        .and("shopcode", "=", LoginUserManager.getInstance().getUserEntity().getShopcode())
                        .findFirst();
                // A YBZBQ template releases its barcode style before deletion, so another template
                // or device can claim it.
                if (printerModel != null) {
                    if (PrintModelTypeEnum.getEnum(printerModel.getModeltype()) == PrintModelTypeEnum.YBZBQ) {
                        BarcodeStyleLinkMap.INSTANCE.DeleteBarStyle(printerModel.getBarcodestyle());
                    }
                }
                // The delete runs even when no template matched, and the reply is SUCCESS either
                // way.
                dbManager.delete(PrinterModel.class, WhereBuilder.b("guid", "=", guid)
                        .and("shopcode", "=", LoginUserManager.getInstance().getUserEntity().getShopcode()));
                responseEntity.setCode(ResponseCode.SUCCESS);
                responseEntity.setData("删除成功");
            } else {
                responseEntity.setCode(ResponseCode.Failed);
                responseEntity.setMsg("guid字段未传");
            }

        } catch (JSONException e) {
            e.printStackTrace();
            responseEntity.setCode(ResponseCode.Failed);
            responseEntity.setMsg(e.getMessage());
        } catch (DbException e) {
            e.printStackTrace();
            responseEntity.setCode(ResponseCode.Failed);
            responseEntity.setMsg(e.getMessage());
        }
        return responseEntity;
    }

    /**
     * Description: 获取全部配置
     * json:
     * | params:{""} |
     */
    public ResponseEntity getDeviceConfig() {
        ResponseEntity responseEntity = new ResponseEntity<>();
        DbManager dbManager = DBUtils.getInstance().creatDBManger();
        try {
            // Only the current shop's configs are read; a null result makes the loop throw, which
            // the catch reports as a failure.
            List<DeviceConfigBean> list = dbManager.selector(DeviceConfigBean.class)
                    .where("shopcode", "=",
                            LoginUserManager.getInstance().getUserEntity().getShopcode()).findAll();
            List<Map<String, Object>> configs = new ArrayList<>();

            for (DeviceConfigBean bean : list) {
                Map<String, Object> config = new HashMap<>();
                config.put("devicetype", bean.getDevicetype());
                config.put("configcode", bean.getConfigcode());
                config.put("configname", bean.getConfigname());
                config.put("isandroid", bean.getIsandroid());
                config.put("iswindows", bean.getIswindows());
                Type type = new TypeToken<Collection<DeviceConfigBean.ConfigValue>>() {
                }.getType();
                // configvalue is stored as JSON text and is returned parsed into a list of
                // ConfigValue objects rather than as the raw string.
                List<DeviceConfigBean.ConfigValue> configValueList =
                        GsonUtil.creatSipmleGson().fromJson(bean.getConfigvalue(), type);
                config.put("configvalue", configValueList);
                configs.add(config);
            }
            Map<String, Object> map = new HashMap<>();
            map.put("list", configs);
            responseEntity.setCode(ResponseCode.SUCCESS);
            responseEntity.setData(map);
        } catch (Exception e) {
            responseEntity.setCode(ResponseCode.Failed);
            responseEntity.setMsg(e.getMessage());
        }
        return responseEntity;
    }

    /**
     * Description: 获取全部设置
     * json:
     * | params:{""} |
     */
    public ResponseEntity getLocalSettings() {
        ResponseEntity responseEntity = new ResponseEntity<>();
        // A logged-in user is required because every setting is keyed by shop and branch.
        if (!LoginUserManager.getInstance().isLogin()) {

            responseEntity.setCode(ResponseCode.Failed);
            responseEntity.setMsg("用户未登录");
        } else {
            String shopcode = LoginUserManager.getInstance().getUserEntity().getShopcode();
            String branchcode = LoginUserManager.getInstance().getUserEntity().getBranchcode();
            InputStream is = null;
            // mContext is read outside the try, so it must have been set by getInstance(Context)
            // beforehand.
            AssetManager assetManager = mContext.getAssets();
            try {
                if ("1".equals("1")) {
                    is = assetManager.open("Generalsettings_nm.json");
                } else {
                    is = assetManager.open("Generalsettings.json");
                }
                InputStreamReader inputStreamReader = new InputStreamReader(is);
                BufferedReader reader = new BufferedReader(inputStreamReader);
                String line;
                String settingsJson = "";
                // readLine strips line breaks, so the asset's lines are joined with nothing
                // between them before Gson parses the array of LocalSetEntity defaults.
                while ((line = reader.readLine()) != null)
                    settingsJson += line;
                reader.close();
                Type type = new TypeToken<Collection<LocalSetEntity>>() {
                }.getType();
                List<LocalSetEntity> entities =
                        GsonUtil.creatSipmleGson().fromJson(settingsJson, type);
                if (entities != null && entities.size() > 0) {
                    Map<String, Object> map = new HashMap<>();
                    DbManager dbManager = DBUtils.getInstance().creatDBManger();
                    List<LocalSetEntity> localsetList = dbManager.selector(LocalSetEntity.class).
                            where("shopcode", "=", shopcode).and("branchcode", "=", branchcode)
                            .findAll();
                    // When the shop and branch already have settings, defaults missing from the
                    // table (found by indexOf, i.e. LocalSetEntity.equals) are added with this
                    // shop and branch, and the table is read again.
                    if (localsetList != null && localsetList.size() > 0) {
                        for (LocalSetEntity setEntity : entities) {
                            int indexof = localsetList.indexOf(setEntity);
                            if (indexof == -1) {
                                setEntity.setShopcode(shopcode);
                                setEntity.setBranchcode(branchcode);
                                dbManager.saveOrUpdate(setEntity);
                            }
                        }
                        List<LocalSetEntity> allSettings = dbManager.selector(LocalSetEntity.class).where("shopcode", "=", shopcode).and("branchcode", "=", branchcode)
                                .findAll();
                        // An empty configvalue is filled from defaultvalue in the reply only; the
                        // table keeps the empty value. auto_launch reports the SpUtil value under
                        // "autolaunch" (default "1"), which updateLocalSetting and
                        // resetLocalSettings keep current.
                        for (LocalSetEntity local : allSettings) {
                            local.setConfigvalue(StringUtil.isEmpty(local.getConfigvalue())
                                    ? local.getDefaultvalue() : local.getConfigvalue());
                            if (local.getConfigcode().equals("auto_launch")) {
                                local.setConfigvalue(SpUtil.getString(mContext, "autolaunch", "1"));
                            }

                        }
                        map.put("list", allSettings);
                        responseEntity.setCode(ResponseCode.SUCCESS);
                        responseEntity.setData(map);
                    } else {
                        // First use for this shop and branch: every asset default is stored with
                        // defaultvalue copied from its configvalue, and the asset entities
                        // themselves are returned.
                        for (LocalSetEntity local : entities) {
                            local.setShopcode(shopcode);
                            local.setBranchcode(branchcode);
                            local.setDefaultvalue(local.getConfigvalue());
                            dbManager.saveOrUpdate(local);
                        }
                        map.put("list", entities);
                        responseEntity.setCode(ResponseCode.SUCCESS);
                        responseEntity.setData(map);
                    }
                } else {

                    // An empty asset or an empty array ends here; malformed JSON throws instead
                    // and is reported by the catch with its message.
                    responseEntity.setCode(ResponseCode.Failed);
                    responseEntity.setMsg("配置文件损坏");
                }
            } catch (Exception e) {
                responseEntity.setCode(ResponseCode.Failed);
                responseEntity.setMsg(e.getMessage());
            }
        }
        return responseEntity;
    }

    /**
     * Description: 修改单个设置
     * json:
     * | params:{"configcode":"标识","configvalue":"值"} |
     */
    public ResponseEntity updateLocalSetting(String data) {
        ResponseEntity responseEntity = new ResponseEntity<>();
        String shopcode, branchcode;
        // Shop and branch come from the logged-in user and are read outside the try.
        shopcode = LoginUserManager.getInstance().getUserEntity().getShopcode();
        branchcode = LoginUserManager.getInstance().getUserEntity().getBranchcode();
        try {
            JSONObject object = new JSONObject(data);
            String code = object.optString("configcode"); //configcode
            String value = object.optString("configvalue");//configvalue
            // auto_launch is also written through SpUtil, because getLocalSettings reads that key
            // for this setting instead of the table value.
            if (code.equals("auto_launch")) {
                SpUtil.putString(mContext, "autolaunch", value);
            }
            DbManager dbManager = DBUtils.getInstance().creatDBManger();
            // Only the row matching code, shop and branch changes. An unknown configcode updates
            // nothing and still replies SUCCESS.
            dbManager.update(LocalSetEntity.class, WhereBuilder
                            .b("configcode", "=", code).and("shopcode", "=", shopcode).and("branchcode", "=", branchcode)
                    , new KeyValue("configvalue", value));
            responseEntity.setCode(ResponseCode.SUCCESS);
            responseEntity.setData("修改设置成功");
        } catch (Exception e) {
            responseEntity.setCode(ResponseCode.Failed);
            responseEntity.setMsg(e.getMessage());
        }
        return responseEntity;
    }

    /**
     * Description: 恢复默认
     * json:
     * | params:{"type": "设置类型"} |
     */
    public ResponseEntity resetLocalSettings(String data) {
        ResponseEntity responseEntity = new ResponseEntity<>();
        if (!LoginUserManager.getInstance().isLogin()) {

            responseEntity.setCode(ResponseCode.Failed);
            responseEntity.setMsg("用户未登录");
        } else {
            // autolaunch is reset to "1" for every call, before and regardless of the type
            // requested.
            SpUtil.putString(mContext, "autolaunch", "1");
            String shopcode, branchcode;
            shopcode = LoginUserManager.getInstance().getUserEntity().getShopcode();
            branchcode = LoginUserManager.getInstance().getUserEntity().getBranchcode();
            try {
                JSONObject object = new JSONObject(data);
                String type = object.optString("type");
                DbManager dbManager = DBUtils.getInstance().creatDBManger();
                SQLiteDatabase db = dbManager.getDatabase();
                // Blanking configvalue for every setting of the type makes getLocalSettings fall
                // back to each row's defaultvalue. The three values are passed as bind arguments
                // rather than concatenated into the SQL.
                String sql = "UPDATE LocalSetEntity \n" +
                        "SET configvalue = '' \n" +
                        "WHERE type = ?\n" +
                        "AND shopcode = ?\n" +
                        "AND branchcode = ?;";
                db.execSQL(sql, new Object[]{type, shopcode, branchcode});
                responseEntity.setData(new Object());
                responseEntity.setCode(ResponseCode.SUCCESS);
            } catch (Exception e) {
                responseEntity.setCode(ResponseCode.Failed);
                responseEntity.setMsg(e.getMessage());
            }
        }
        return responseEntity;
    }

    /**
     * Description: 上传设置到云端
     * json:
     * | params:{} |
     */
    public void uploadConfigCenter(Context context, MethodResultListener listener) {
        ResponseEntity responseEntity = new ResponseEntity<>();
        HashMap<String, String> map = new HashMap<>();

        // Both tables are read in full, with no shop or branch filter, and flattened into entries
        // holding only code, name and value.
        List<LocalSetEntity> list = new ArrayList<>();
        DbManager dbManager = DBUtils.getInstance().creatDBManger();
        try {
            List<LocalSetEntity> localSetEntityList = dbManager.selector(LocalSetEntity.class).findAll();
            List<DeviceConfigBean> deviceConfigBeanList = dbManager.selector(DeviceConfigBean.class).findAll();
            for (LocalSetEntity local : localSetEntityList) {
                LocalSetEntity setbean = new LocalSetEntity();
                setbean.setConfigcode(local.getConfigcode());
                setbean.setConfigname(local.getConfigname());
                setbean.setConfigvalue(local.getConfigvalue());
                list.add(setbean);
            }
            for (DeviceConfigBean configBean : deviceConfigBeanList) {
                LocalSetEntity setbean = new LocalSetEntity();
                setbean.setConfigcode(configBean.getConfigcode());
                setbean.setConfigname(configBean.getConfigname());
                // A DeviceConfigBean's configvalue is sent as its stored JSON text, unparsed.
                setbean.setConfigvalue(configBean.getConfigvalue());
                list.add(setbean);
            }
        } catch (Exception e) {
            // A read failure is reported to the listener at once and nothing is sent.
            e.printStackTrace();
            responseEntity.setCode(ResponseCode.Failed);
            responseEntity.setMsg(e.getMessage());
            listener.result(responseEntity);
            return;
        }

        // The form carries the user's access_code, the hashed device ID from getDeviceId and the
        // entry list as one JSON string.
        map.put("access_code", LoginUserManager.getInstance().getUserEntity().getAccess_code());
        map.put("deviceuniquecode", DeviceProvider.getInstance().getDeviceId());
        map.put("configlist", GsonUtil.creatSipmleGson().toJson(list));
        // POSTs the form to the upload address from ServerConstants. The listener receives the
        // server's response text on success or the error text on failure.
        HttpHelperCustom.getInstance(context).query_Map(HttpMethod.POST,
                ServerConstants.getInstance().getConfigUpload(), null, map, new HttpCallbackCustom() {
                    @Override
                    public void onSuccess(String result) {
                        responseEntity.setCode(ResponseCode.SUCCESS);
                        responseEntity.setData(result);
                        listener.result(responseEntity);
                    }

                    @Override
                    public void onFailed(String ex) {

                        responseEntity.setMsg(ex);
                        responseEntity.setCode(ResponseCode.Failed);
                        listener.result(responseEntity);
                    }
                });
    }

    /**
     * Description: 获取条码标识位
     */
    public ResponseEntity getLocalBarcodeStyle() {
        ResponseEntity responseEntity = new ResponseEntity<>();
        DbManager dbManager = DBUtils.getInstance().creatDBManger();
        List<Map<String, String>> list = new ArrayList<>();
        try {
            // Reads every stored device and lists the name and style of those with a barcode
            // style; styles held by YBZBQ print templates are not included.
            List<DeviceInstance> deviceInstanceList = dbManager.selector(DeviceInstance.class).findAll();
            if (deviceInstanceList != null && deviceInstanceList.size() > 0) {
                for (DeviceInstance instance : deviceInstanceList) {
                    if (!StringUtil.isEmpty(instance.getBarcodestyle())) {
                        Map<String, String> map = new HashMap<>();
                        map.put("name", instance.getDevicename());
                        map.put("style", instance.getBarcodestyle());
                        list.add(map);
                    }
                }
            }
            Map<String, Object> resultmap = new HashMap<>();
            resultmap.put("list", list);
            responseEntity.setCode(ResponseCode.SUCCESS);
            responseEntity.setData(resultmap);
        } catch (Exception e) {
            e.printStackTrace();
            responseEntity.setCode(ResponseCode.Failed);
            responseEntity.setMsg(e.getMessage());
        }
        return responseEntity;
    }

    /**
     * Description: 获取副屏信息
     */
    public ResponseEntity getSecondDisplayInfo() {
        ResponseEntity responseEntity = new ResponseEntity<>();
        // A non-null presentation from PresentationManager counts as an available second screen,
        // and its size, dpi, inches and density are returned as the manager reports them.
        if (PresentationManager.getInstance().getmPresentation() != null) {
            responseEntity.setCode(ResponseCode.SUCCESS);
            Map<String, Object> map = new HashMap<>();
            map.put("height", PresentationManager.getInstance().getHeight());
            map.put("width", PresentationManager.getInstance().getWidth());
            map.put("dpi", PresentationManager.getInstance().getDpi());
            map.put("inchs", PresentationManager.getInstance().getScreenInches());
            map.put("density", PresentationManager.getInstance().getDensity());
            responseEntity.setData(map);
        } else {
            responseEntity.setCode(ResponseCode.Failed);
            responseEntity.setMsg("未发现可用副屏");
        }
        return responseEntity;
    }

}
