/*
 * Fixed upgrade identifiers and one update-manifest address per environment; each address is the
 * same string that ServerConstants.setEnvironment assigns to versionInfo for that environment,
 * with pro standing for prod.
 */
package com.LanlaVia.LS.config;

public class UpgradeConfig {

    public static final String productcode = "1";
    public static final String appcode = "000004";
    public static final String servercode = "000000";
    /**
     * The four-letter text null in quotes, not a Java null reference, so a null check on it is
     * false.
     */
    public static final String servertel = "null";

    public static final String pre =      "https://041001.vendor.example/android/CloudPos_android/upgrade/cloudpos_pre_update.json";
    public static final String dev =      "https://041001.vendor.example/android/CloudPos_android/upgrade/cloudpos_dev_update.json";
    public static final String pro = "https://041001.vendor.example/OEM/android/prod/000004/cloudpos_pro_update.json";
    public static final String sit =      "https://041001.vendor.example/android/CloudPos_android/upgrade/cloudpos_sit_update.json";
    public static final String uat =      "https://041001.vendor.example/android/CloudPos_android/upgrade/cloudpos_uat_update.json";
    public static final String sim = "https://041001.vendor.example/android/CloudPos_android/upgrade/cloudpos_sim_update.json";
    public static final String yapi = "https://041001.vendor.example/android/CloudPos_android/upgrade/cloudpos_yapi_update.json";
    public static final String pet = "https://041001.vendor.example/android/CloudPos_android/upgrade/cloudpos_pet_update.json";
    public static final String  vip = "https://041001.vendor.example/android/CloudPos_android/upgrade/cloudpos_vip_update.json";

}
