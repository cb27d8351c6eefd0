/*
 * Lazily created singleton holding the server addresses for the selected environment.
 * setEnvironment picks the env label, API base, ping address and update-manifest address; setGray
 * can then swap the prod API base, and both end by letting the ls.server system property override
 * the API base. Most getters build their URL on each call by appending a fixed path to basicUrl,
 * so they reflect the latest change, while ping, host, tracker and manifest addresses ignore
 * basicUrl and the property. Until setEnvironment runs, the values come from the field
 * initializers and environment is null.
 */
package com.LanlaVia.LS.config;

import com.LanlaVia.LS.enums.EnvironmentEnum;

public class ServerConstants {

    private static ServerConstants serverConstants;


    /**
     * Label returned by getEnv; prod maps to pro, not prod, and this initial value matches that
     * mapping.
     */
    private String  env ="pro";

    /**
     * Null until setEnvironment runs; setGray switches on it, so calling setGray first throws
     * NullPointerException.
     */
    private EnvironmentEnum  environment;

    /**
     * Synchronized on the class, so threads racing on first use all get the same instance.
     */
    public static synchronized ServerConstants getInstance() {
        if (serverConstants == null) {
            if (serverConstants == null)
                serverConstants = new ServerConstants();
        }
        return serverConstants;
    }

    /**
     * Each case overwrites env, basicUrl, ping and versionInfo together; a constant without a case
     * keeps the previous values of all four, although the property override below still runs.
     */
    public void setEnvironment(EnvironmentEnum environment) {
        this.environment = environment;
        switch (environment) {
            case prod:
                env = "pro";
                basicUrl = "https://ls.vendor.example/mt/pos";
                ping = "https://ls.vendor.example/ping.txt";
                versionInfo = "https://041001.vendor.example/OEM/android/prod/000004/cloudpos_pro_update.json";

                break;
            case sit:
                env = "sit";
                basicUrl = "http://possit.vendor-cn.example/mt/pos";
                ping = "https://ls.vendor.example/ping2.txt";
                versionInfo = "https://041001.vendor.example/android/CloudPos_android/upgrade/cloudpos_sit_update.json";

                break;
            case sim:
                env = "sim";
                basicUrl = "http://possim.vendor-cn.example/mt/pos";
                ping = "https://ls.vendor.example/ping2.txt";
                versionInfo = "https://041001.vendor.example/android/CloudPos_android/upgrade/cloudpos_sim_update.json";

                break;
            case pre:
                env = "pre";
                basicUrl = "http://pospre.vendor-cn.example/mt/pos";
                ping = "https://ls.vendor.example/ping2.txt";
                versionInfo = "https://041001.vendor.example/android/CloudPos_android/upgrade/cloudpos_pre_update.json";

                break;
            case dev:
                env = "dev";
                basicUrl = "http://posdev.vendor-cn.example/mt/pos";
                ping = "https://ls.vendor.example/ping2.txt";
                versionInfo = "https://041001.vendor.example/android/CloudPos_android/upgrade/cloudpos_dev_update.json";

                break;
            case uat:
                env = "uat";
                basicUrl = "http://posuat.vendor-cn.example/mt/pos";
                ping = "https://ls.vendor.example/ping2.txt";
                versionInfo = "https://041001.vendor.example/android/CloudPos_android/upgrade/cloudpos_uat_update.json";

                break;
                case yapi:
                env = "yapi";
                basicUrl = "http://yapi.vendor-cn.example/mock/564";
                ping = "https://ls.vendor.example/ping2.txt";
                versionInfo = "https://041001.vendor.example/android/CloudPos_android/upgrade/cloudpos_yapi_update.json";

                break;
            case pet:
                env = "pet";
                basicUrl = "http://posspet.vendor-cn.example/mt/pos";
                ping = "https://ls.vendor.example/ping2.txt";
                versionInfo = "https://041001.vendor.example/android/CloudPos_android/upgrade/cloudpos_pet_update.json";

                break;
                case vip:
                env = "vip";
                basicUrl = "http://posvip.vendor.example/mt/pos";
                ping = "https://ls.vendor.example/ping2.txt";
                versionInfo = "https://041001.vendor.example/android/CloudPos_android/upgrade/cloudpos_vip_update.json";

                break;


            default:
                break;
        }
        // If the system property ls.server is set, it replaces the URL the case chose, so every
        // basicUrl-based getter then points there whatever the environment.
        basicUrl = System.getProperty("ls.server", basicUrl);
    }
    /**
     * Only the prod environment is affected: true picks the second prod host and false restores
     * the usual one, while other environments keep their current basicUrl.
     */
    public void setGray(boolean isgray) {
        if(isgray){
            switch (environment) {
                case prod:
                    basicUrl = "https://ls2.vendor.example/mt/pos";
                    break;
                default:
                    break;
            }

        }else {
            switch (environment) {
                case prod:
                    basicUrl = "https://ls.vendor.example/mt/pos";
                    break;
                default:
                    break;
            }
        }
        // Re-applies the ls.server override so a gray switch cannot undo it.
        basicUrl = System.getProperty("ls.server", basicUrl);
    }


    /**
     * 基础访问路径
     */
    private String basicUrl = System.getProperty("ls.server", "https://ls.vendor.example");

    /**
     * 打印模板配置
     */
    private String printConfig = "/zl.bs.zl.device.printconfig.queryprintconfigdevice/1.0.0/action";


    /**
     * 版本信息查询
     */
    private String versionInfo = "https://041001.vendor.example/OEM/android/prod/000004/cloudpos_pro_update.json";


    /**
     * 网络连通检测地址
     */
    private String ping = "https://ls.vendor.example/ping.txt";
    /**
     * 网络连通检测主机
     */
    private String ip_ping ="ls.vendor.example";



    /**
     * 商品加载
     */
    private String loadingCommodityUIDS = "/zl.bs.zl.pos.data.getuids/1.0.0/action";

    /**
     * SPU
     */
    private String loadingspu = "/zl.bs.zl.pos.data.getspus/1.0.0/action";

    /**
     * SKU
     */
    private String loadingsku = "/zl.bs.zl.pos.data.getskus/1.0.0/action";

    /**
     * 商品attr
     */
    private String loadingCommodityProperties = "/zl.bs.zl.pos.data.getpropertys/1.0.0/action";

    /**
     * 商品支付方式、活动、额外增加信息
     */
    private String loadingMbPayStmsSalemsData = "/zl.bs.zl.pos.data.getmbstmssalemsdatas/1.0.0/action";

    /**
     * 商品支付方式
     */
    private String loadingPaysData = "/zl.bs.stablepos.data.getpaysdatas/1.0.0/action";

    /**
     * 会员信息
     */
    private String loadingCommodityMember = "/zl.bs.zl.pos.mbms.member.getLoadingMemberlevelsData/1.0.0/action";


    /**
     * 套餐
     */
    private String LoadingRecipes = "/zl.bs.zl.pos.data.getmbstmssalemsdatas/1.0.0/action_test";

    /**
     * 套餐按钮
     */
    private String LoadingReciperelations = "/zl.bs.zl.pos.data.getreciperelations/1.0.0/action";



    /**
     * 套餐按钮
     */
    private String LoadingReciperelationuid = "/zl.bs.zl.pos.data.getallreciperelationuid/1.0.0/action";

    private String saveSaleBills = "/zl.bs.zl.pos.salebill.save/1.0.0/action";

    private String saveChangeDuty = "/zl.bs.zl.pos.bill.savechangedutynew/1.0.0/action";

    /**
     * 获取文件上传token
     */
    private String distributeToken = "/zl.pos.file.distributetoken/1.0.0/action";

    //文件上传
    private String saveUploadfiles = "/zl.pos.file.saveuploadfiles/1.0.0/action";

    //现金托管
    private String getUserData = "/zl.bs.zl.pos.cash.getuserdata/1.0.0/action";

    //交班
    private String getQueryChangedutyData = "/zl.bs.pos.changeduty.querychangedutydata/1.0.0/action";

    //加载支付配置
    private String miletConfig = "/zl.pos.pays.miletconfig/1.0.0/action";

    //上传本地配置文件
    private String configUpload = "/zl.bs.posms.config.upload/1.0.0/action";

    //从服务器下载配置文件
    private String downloadDeviceConfigs ="/zl.bs.posms.config.getposrelateddeviceconfigs/1.0.0/action";

    //查询应用到期时间
    private String expirestime ="/zl.bs.zl.pos.user.queryapplicationexpirestime/1.0.0/action";

    //保存支付配置
    private String savemiletconfig = "/zl.pos.pays.miletconfig.savemiletconfig/1.0.0/action";
    /**
     * Returned as is by getTracker: a full address ending in ?, independent of basicUrl and the
     * environment.
     */
    private String tracker = "http://hm2.vendor.example/hm.gif?";

    /**
     * Private, so getInstance is the only way to get an instance.
     */
    private ServerConstants() {

    }

    /**
     * Example: after setEnvironment(sit) with no ls.server property, this returns the sit base
     * followed by the printConfig path; a later setEnvironment changes the next result but not a
     * string already returned.
     */
    public String getPrintConfig() {
        return basicUrl + printConfig;
    }

    /**
     * Appends ? and the current time in milliseconds, so each call returns a different URL; a
     * clock reading of 12345 gives versionInfo followed by ?12345.
     */
    public String getVersionInfo() {
        return versionInfo +"?"+System.currentTimeMillis();
    }

    /**
     * Returns the ping address chosen by setEnvironment; unlike basicUrl, neither ls.server nor
     * setGray changes it.
     */
    public String getPing() {
        return ping;
    }

    /**
     * Returns the label set by setEnvironment, for example pro for prod and sit for sit.
     */
    public String getEnv() {
        return env;
    }

    public String getLoadingCommodityUIDS() {
        return basicUrl + loadingCommodityUIDS;
    }

    public String getLoadingspu() {
        return basicUrl + loadingspu;
    }

    public String getLoadingsku() {
        return basicUrl + loadingsku;
    }

    public String getLoadingCommodityProperties() {
        return basicUrl + loadingCommodityProperties;
    }

    public String getLoadingMbPayStmsSalemsData() {
        return basicUrl + loadingMbPayStmsSalemsData;
    }

    public String getLoadingPaysData() {
        return basicUrl + loadingPaysData;
    }

    public String getLoadingCommodityMember() {
        return basicUrl + loadingCommodityMember;
    }


    public String getSaveSaleBills() {
        return basicUrl + saveSaleBills;
    }

    public String getSaveChangeDuty() {
        return basicUrl + saveChangeDuty;
    }


    public String getDistributeToken() {
        return basicUrl + distributeToken;
    }

    public String getSaveUploadfiles() {
        return basicUrl + saveUploadfiles;
    }


    public String getLoadingRecipes() {
        return basicUrl + LoadingRecipes;
    }

    public String getLoadingReciperelations() {
        return basicUrl + LoadingReciperelations;
    }

    public String getLoadingReciperelationuid() {
        return basicUrl + LoadingReciperelationuid;
    }

    public String getUserData() {
        return basicUrl + getUserData;
    }

    public String getQueryChangedutyData() {
        return basicUrl + getQueryChangedutyData;
    }

    public String getMiletConfig() {
        return basicUrl + miletConfig;
    }

    public String getConfigUpload() {
        return basicUrl + configUpload;
    }

    public String getDownloadDeviceConfigs() {
        return basicUrl + downloadDeviceConfigs;
    }

    public String getExpiresTime() {
        return basicUrl + expirestime;
    }

    public String getSavemiletconfig() {
        return basicUrl + savemiletconfig;
    }
    /**
     * Host name only, the same in every environment.
     */
    public String getIp_ping() {
        return ip_ping;
    }
    public String getTracker() {
        return tracker;
    }

    /**
     * Raw base after any override, without a path; the other getters append their path directly,
     * so each path's leading slash is the only separator.
     */
    public String getBasicUrl() {
        return basicUrl;
    }
}
