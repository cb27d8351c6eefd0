/*
 * Database row for one barcode rule. The id is generated on insert, and numeric settings such as
 * length, departmentnum and linkcount are kept as strings.
 */
package com.LanlaVia.LS.entity.response;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 条码规则（识别位），rangecode 区分门店和设备
 */
@Table(name = "BarcodeStyleEntity")
public class BarcodeStyleEntity {
    @Column(name = "id", isId = true, autoGen = true)
    private int id;
    /**
     * Written through setRangecode but never read back in this class, like name and createtime.
     */
    @Column(name = "rangecode")
    private String rangecode;
    @Column(name = "name")
    private String name;
    @Column(name = "style")
    private String style;//识别位
    @Column(name = "departmentnum")
    private String departmentnum;
    @Column(name = "length")
    private String length;
    /**
     * Kept as a string, so counting up or down means parsing it and formatting it again.
     */
    @Column(name = "linkcount")
    private String linkcount;//关联的设备/模板数量
    @Column(name = "createtime")
    private String createtime;

    public void setRangecode(String rangecode) { this.rangecode = rangecode; }
    public void setName(String name) { this.name = name; }
    public String getStyle() { return style; }
    public void setStyle(String style) { this.style = style; }
    public String getDepartmentnum() { return departmentnum; }
    public void setDepartmentnum(String departmentnum) { this.departmentnum = departmentnum; }
    public String getLength() { return length; }
    public void setLength(String length) { this.length = length; }
    public String getLinkcount() { return linkcount; }
    public void setLinkcount(String linkcount) { this.linkcount = linkcount; }
    public void setCreatetime(String createtime) { this.createtime = createtime; }
}
