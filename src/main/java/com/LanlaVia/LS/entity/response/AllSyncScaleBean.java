/*
 * Request body read by Gson for syncing selected goods to a barcode scale. Every field is a string
 * or a string list with only a getter, so flags such as checkplu stay as text.
 */
package com.LanlaVia.LS.entity.response;

import java.util.List;

/**
 * 全选商品同步条码秤参数
 */
public class AllSyncScaleBean {
    private List<String> guid;
    private String clean;
    private String checkplu;//0 否 1 是
    private String categorycode;
    private String level;//分类级别 1-4
    private String keyword;

    public List<String> getGuid() { return guid; }
    public String getClean() { return clean; }
    public String getCheckplu() { return checkplu; }
    public String getCategorycode() { return categorycode; }
    public String getLevel() { return level; }
    public String getKeyword() { return keyword; }
}
