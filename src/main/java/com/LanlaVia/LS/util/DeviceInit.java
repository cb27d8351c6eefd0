/*
 * Restores peripheral devices at startup from the local database and the app's shared preferences.
 * initDevice reads every stored DeviceInstance and handles it by device type: it registers the
 * device with the DeviceManager singleton and attaches a scale driver, a serial customer display
 * or a printer. For displays, printers and cash boxes it also saves the resulting open state. Rows
 * that were stored with isopen "2" are afterwards set back to "2", in both the database and the
 * manager. The card reader, customer display and network printer routines each read their own
 * stored settings and pass them to a setter class. initNetPrinter does its work on a pool thread.
 */
package com.LanlaVia.LS.util;

import android.content.Context;
import android.util.Log;

import com.LanlaVia.LS.config.ResponseCode;
import com.LanlaVia.LS.device.DeviceInstance;
import com.LanlaVia.LS.device.DeviceManager;
import com.LanlaVia.LS.device.DeviceType;
import com.LanlaVia.LS.device.SerialPortCustomerShow;
import com.LanlaVia.LS.entity.bean.ResponseEntity;
import com.LanlaVia.LS.entity.response.CustomerShowConfigEntity;
import com.LanlaVia.LS.entity.response.DeviceConfigEntity;
import com.LanlaVia.LS.entity.response.PrinterConfigEntity;
import com.LanlaVia.LS.enums.ScaleBrandEnum;
import com.LanlaVia.LS.listener.MethodResultListener;
import com.LanlaVia.LS.manager.NetPrinterManager;
import com.LanlaVia.LS.util.WeightScale.WeightUtil;
import com.LanlaVia.LS.util.WeightScale.WeightUtil2;
import com.LanlaVia.LS.util.WeightScale.WeightUtil2OS;
import com.LanlaVia.LS.util.WeightScale.WeightUtil3;
import com.LanlaVia.LS.util.WeightScale.WeightUtil4;
import com.LanlaVia.LS.util.WeightScale.WeightUtil5;
import com.LanlaVia.LS.util.WeightScale.WeightUtil6;
import com.LanlaVia.LS.util.WeightScale.WeightUtil8;
import com.example.mylibrary.thread.ThreadPoolExeManager;
import com.example.mylibrary.utils.L;
import com.example.mylibrary.utils.SpUtil;
import com.example.mylibrary.utils.StringUtil;
import com.google.gson.Gson;
import com.calvotia.serialPort;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.xutils.DbManager;
import org.xutils.common.util.KeyValue;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

/**
 * 初始化，会从数据库获取机器的设置情况，然后初始化所有的机器
 *
 */

public class DeviceInit {
    private static String TAG = DeviceInit.class.getSimpleName();
    /**
     * 加载数据库中的设备，设置到设备管理器中
     */
    public static void initDevice(Context context) {
        // The same DbManager is captured by the printer callback below, which saves the device
        // when PrinterSetter reports back.
        final DbManager dbManager = DBUtils.getInstance().creatDBManger();
        // Starts as an empty list, so the disabled-device pass after the try still has a usable
        // list if the queries throw.
        List<DeviceInstance> disabledDevices = new ArrayList<>();
        try {
            List<DeviceInstance> all = dbManager.selector(DeviceInstance.class).findAll();
            // Read before the loop, because the loop's saveOrUpdate calls overwrite isopen with
            // "1" or "0" for displays, printers and cash boxes. This snapshot keeps which rows
            // were disabled, so they can be set back to "2" afterwards.
            disabledDevices = dbManager.selector(DeviceInstance.class).where("isopen", "=", "2").findAll();
            if (all != null) {
                for (DeviceInstance device : all) {
                    // Device type selects the setup path; types with no case here go to default
                    // and are neither registered nor saved.
                    switch (DeviceType.getEnum(device.getDevicetype())) {
                        case Electronic_Scale:
                            DeviceManager.getInstance().addDevice(device);
                            // The stored brand string must match a ScaleBrandEnum constant name
                            // exactly, or Enum.valueOf throws IllegalArgumentException. Several
                            // brands share one driver, e.g. Aclas and BY both get WeightUtil2.
                            switch (ScaleBrandEnum.valueOf(device.getBrand())) {
                                case Aclas:
                                case BY:
                                    device.setScale(WeightUtil2.getInstance());
                                    break;
                                case XS:
                                case ACS_A:
                                    device.setScale(WeightUtil.getInstance());
                                    break;
                                case ACS_A_YS:
                                    device.setScale(WeightUtil3.getInstance());
                                    break;
                                case ACS_CAS:
                                    device.setScale(WeightUtil4.getInstance());
                                    break;
                                case ACS_30:
                                    device.setScale(WeightUtil5.getInstance());
                                    break;
                                case G360:
                                    device.setScale(WeightUtil6.getInstance());
                                    break;
                                case ZHIQI:
                                    device.setScale(WeightUtil8.getInstance());
                                    break;
                                case AclasOS2X:
                                    device.setScale(WeightUtil2OS.getInstance());
                                    break;
                                // Brands without a case leave the scale registered in the manager
                                // but with no driver attached.
                                default:
                                    device.setScale(null);
                            }
                            break;
                        case Dispiay:
                            DeviceManager.getInstance().addDevice(device);
                            // The serialPort object is attached to the device even when Open
                            // fails, so every display device carries a SerialPortCustomerShow.
                            serialPort serialPort = new serialPort();
                            serialPort.init();
                            // Baudrate is stored as text; a non-numeric value makes parseInt throw
                            // NumberFormatException.
                            boolean open = serialPort.Open(device.getPort(), Integer.parseInt(device.getBaudrate()));
                            if (open) {
                                // The command is written only after a successful open, and the
                                // device is then marked open with "1".
                                serialPort.Write("1B40", serialPort.CMD);
                                device.setIsopen("1");
                            } else {
                                device.setIsopen("0");
                            }
                            device.setCustomShow(new SerialPortCustomerShow(serialPort));
                            // A guid is generated only when it is missing. The disabled-device
                            // pass below matches both database rows and manager entries by this
                            // guid.
                            if (StringUtil.isEmpty(device.getGuid())) {
                                device.setGuid(UUID.randomUUID().toString());
                            }
                            dbManager.saveOrUpdate(device);

                            break;
                        case Barcode_Scale:
                            DeviceManager.getInstance().addDevice(device);
                            break;
                        case Ticket_Printer:
                        case Label_Printer:
                        case Price_Printer:
                            // Unlike the other types, a printer is registered and saved only
                            // inside this callback. It is therefore absent from the manager until
                            // PrinterSetter calls result.
                            PrinterSetter printerSetter = new PrinterSetter(context);
                            printerSetter.setPrinter(device, new MethodResultListener() {
                                @Override
                                public void result(ResponseEntity responseEntity) {
                                    try {
                                        // Any code other than Failed counts as reachable; for
                                        // example, SUCCESS sets isopen to "1".
                                        if (responseEntity.getCode() == ResponseCode.Failed) {
                                            //连接不通，设置为未开启
                                            device.setIsopen("0");
                                        } else {
                                            device.setIsopen("1");
                                        }
                                        DeviceManager.getInstance().addDevice(device);
                                        dbManager.saveOrUpdate(device);
                                    } catch (DbException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                            break;
                        case Cashbox:
                            DeviceManager.getInstance().addDevice(device);
                            // Cash boxes get no connection check and are always marked open.
                            device.setIsopen("1");
                            dbManager.saveOrUpdate(device);
                            break;
                        default:
                            break;
                    }
                }
            }
        } catch (DbException e) {
            // A DbException anywhere in the loop stops the remaining devices from being processed,
            // but the disabled-device pass below still runs.
            L.i(TAG, "设备初始化异常！！！");
            e.printStackTrace();
        }
        //把数据库中 isopen 为 2 的设备状态重新写入数据库并同步到管理器
        if (disabledDevices != null && disabledDevices.size() > 0) {
            // Each update has its own try, so one failed guid does not stop the rest. A guid the
            // loop above did not register (empty, or the loop ended early) has no manager entry.
            for (DeviceInstance disabledDevice : disabledDevices) {
                try {
                    // Rewrites isopen to "2" for the rows with this guid, undoing any "0" or "1"
                    // that the loop above saved for them.
                    dbManager.update(DeviceInstance.class,
                            WhereBuilder.b("guid", "=", disabledDevice.getGuid()),
                            new KeyValue("isopen", "2"));
                    // The manager's in-memory entry is changed too, so it matches what was just
                    // written to the database.
                    DeviceInstance managed = DeviceManager.getInstance().getDevice(disabledDevice.getGuid());
                    if (managed != null) {
                        managed.setIsopen("2");
                    }
                } catch (DbException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * 初始化外接读卡器
     */
    public static void initReadCard2(Context context) {
        // An empty or absent "readCard2" setting skips initialization without logging anything.
        String readCard2 = SpUtil.getString(context, "readCard2", "");
        if (!StringUtil.isEmpty(readCard2)) {
            if (ReadCard2Setter.setReadCard2(readCard2)) {
                // ReadCardUtil is marked initialized only when ReadCard2Setter reports success.
                ReadCardUtil.getInstance().setInit(true);
                L.i(TAG, "外接读卡器自启动初始化成功");
            } else {
                L.i(TAG, "外接读卡器自启动初始化失败");
            }
        }
    }

    /**
     * 初始化显示器
     *
     * @param dbManager
     */
    public static void initCustomerShow(DbManager dbManager) {
        try {
            // findFirst takes the first stored config row, which is passed to CustomerShowSetter
            // with no result listener.
            CustomerShowConfigEntity config = dbManager.selector(CustomerShowConfigEntity.class).findFirst();
            CustomerShowSetter.setCustomerShowConfig(config, null);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }


    /**
     * 初始化磁卡阅读器
     *
     * @param context
     */
    public static void initReadCard(Context context) {

        // The reader settings are stored as JSON text under the "readCard" key and are parsed into
        // a PrinterConfigEntity before being applied.
        String readCard = SpUtil.getString(context, "readCard", "");
        if (!StringUtil.isEmpty(readCard)) {
            Log.i(TAG, "获取到读取的卡号readCard：" + readCard);
            Gson gson = new Gson();
            PrinterConfigEntity config = gson.fromJson(readCard, PrinterConfigEntity.class);
            // The outcome is only logged; nothing is returned to the caller.
            ReadCardSetter.setReadCard(config, new MethodResultListener() {
                @Override
                public void result(ResponseEntity responseEntity) {
                    if (responseEntity.getCode() == ResponseCode.SUCCESS) {
                        L.i("TAG", "app启动读卡设置初始化成功");

                    } else {
                        L.i("TAG", "app启动读卡设置初始化失败，请重新设置");
                    }
                }
            });
        }
    }

    /**
     * 打印机初始化，空实现
     *
     * @param methodResultListener
     */
    public static void initPrinter(final MethodResultListener methodResultListener) {
    }

    /**
     * Gprint打印机初始化，空实现
     *
     * @param methodResultListener
     */
    public static void initGprint(final MethodResultListener methodResultListener) {
    }

    /**
     * BJQ打印机初始化，空实现
     *
     * @param methodResultListener
     */
    public static void initBJQprint(final MethodResultListener methodResultListener) {
    }


    /**
     * 初始化网络打印机
     */
    public static void initNetPrinter() {
        // The work runs on a pool thread, so initNetPrinter returns before any printer is
        // contacted.
        ThreadPoolExeManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // A DbManager is obtained inside the task rather than shared with the calling
                // thread.
                DbManager dbManager = DBUtils.getInstance().creatDBManger();
                ResponseEntity responseEntity = new ResponseEntity();
                try {
                    // Each stored DeviceConfigEntity is tried in turn. An IOException from one
                    // printer sets status 0 for that entry only, and the loop continues.
                    List<DeviceConfigEntity> connectEntities = dbManager.selector(DeviceConfigEntity.class).findAll();
                    for (DeviceConfigEntity connectEntity : connectEntities) {
                        try {

                            // Connects to the stored IP on port 9100 with gb2312 text encoding.
                            // Status 1 is set only when both construction and initPos succeed.
                            NetPrinter netPrinter = new NetPrinter(connectEntity.getIp(), 9100, "gb2312");
                            netPrinter.initPos();
                            connectEntity.setNetPrinter(netPrinter);
                            connectEntity.setStatus(1);
                        } catch (IOException e) {
                            connectEntity.setStatus(0);
                        }
                        // Entries are registered and saved whether or not the connection
                        // succeeded, so the manager also holds printers with status 0.
                        NetPrinterManager.getInstance().addDevices(connectEntity);
                        dbManager.saveOrUpdate(connectEntity);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    responseEntity.setCode(ResponseCode.Failed);
                    responseEntity.setMsg("设置打印机异常");
                }
            }
        });
    }

}
