package com.LanlaVia.LS.config;

public class UpgradeConfig {

    public static final String productcode = "1";
    public static final String appcode = "000004";
    public static final String servercode = "000000";
    public static final String servertel = "null";

    public static final String pre =      "http://041001.vendor.example/android/CloudPos_android/upgrade/cloudpos_pre_update.json";
    public static final String dev =      "http://041001.vendor.example/android/CloudPos_android/upgrade/cloudpos_dev_update.json";
    public static final String pro = "http://041001.vendor.example/OEM/android/prod/000004/cloudpos_pro_update.json";
    public static final String sit =      "http://041001.vendor.example/android/CloudPos_android/upgrade/cloudpos_sit_update.json";
    public static final String uat =      "http://041001.vendor.example/android/CloudPos_android/upgrade/cloudpos_uat_update.json";
    public static final String sim = "http://041001.vendor.example/android/CloudPos_android/upgrade/cloudpos_sim_update.json";
    public static final String yapi = "http://041001.vendor.example/android/CloudPos_android/upgrade/cloudpos_yapi_update.json";
    public static final String pet = "http://041001.vendor.example/android/CloudPos_android/upgrade/cloudpos_pet_update.json";
    public static final String  vip = "http://041001.vendor.example/android/CloudPos_android/upgrade/cloudpos_vip_update.json";

}
