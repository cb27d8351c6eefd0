/*
 * Maps one row of the PrinterModel table through xUtils annotations: a print template with its
 * type, barcode style and JSON content. Each row is scoped by shop code and switched on or off by
 * status.
 */
package com.LanlaVia.LS.entity.response;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 打印模板：每个门店每种 modeltype 只启用一个
 */
@Table(name = "PrinterModel")
public class PrinterModel {
    /**
     * guid is the key and autoGen is false, so it must be set before saving.
     */
    @Column(name = "guid", isId = true, autoGen = false)
    private String guid;
    @Column(name = "modeltype")
    private String modeltype;
    @Column(name = "modelname")
    private String modelname;
    @Column(name = "status")
    private String status;//0 关闭 1 启用
    @Column(name = "barcodestyle")
    private String barcodestyle;
    @Column(name = "content")
    private String content;//模板配置 JSON
    @Column(name = "shopcode")
    private String shopcode;
    @Column(name = "createtime")
    private String createtime;

    public String getGuid() { return guid; }
    public void setGuid(String guid) { this.guid = guid; }
    public String getModeltype() { return modeltype; }
    public String getStatus() { return status; }
    public void setStatus(String status) { this.status = status; }
    public String getBarcodestyle() { return barcodestyle; }
    public void setShopcode(String shopcode) { this.shopcode = shopcode; }
    public String getCreatetime() { return createtime; }
    public void setCreatetime(String createtime) { this.createtime = createtime; }
}
