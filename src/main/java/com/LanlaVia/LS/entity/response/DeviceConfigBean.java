/*
 * Database row for one cloud device setting. Flags such as isandroid are kept as strings, and the
 * class has only getters, with none for shopcode.
 */
package com.LanlaVia.LS.entity.response;

import com.google.gson.JsonElement;
import java.util.LinkedHashMap;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 设备配置（云端下发），configvalue 为 ConfigValue 的 JSON 数组
 */
@Table(name = "DeviceConfigBean")
public class DeviceConfigBean {
    @Column(name = "id", isId = true, autoGen = true)
    private int id;
    @Column(name = "devicetype")
    private String devicetype;
    @Column(name = "configcode")
    private String configcode;
    @Column(name = "configname")
    private String configname;
    /**
     * Holds the raw text of a JSON array of ConfigValue items.
     */
    @Column(name = "configvalue")
    private String configvalue;
    @Column(name = "isandroid")
    private String isandroid;
    @Column(name = "iswindows")
    private String iswindows;
    @Column(name = "shopcode")
    private String shopcode;

    public String getDevicetype() { return devicetype; }
    public String getConfigcode() { return configcode; }
    public String getConfigname() { return configname; }
    public String getConfigvalue() { return configvalue; }
    public String getIsandroid() { return isandroid; }
    public String getIswindows() { return iswindows; }

    /** 配置项，保留 JSON 中的全部字段 */
    public static class ConfigValue extends LinkedHashMap<String, JsonElement> {
    }
}
