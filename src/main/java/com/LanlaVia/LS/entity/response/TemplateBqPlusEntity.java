/*
 * Label print data: name, barcode, price, unit, spec, weight and amount, all strings. There are
 * getters only, and no constructor or setter assigns the fields, so they stay null unless filled
 * by reflection, such as JSON deserialization.
 */
package com.LanlaVia.LS.entity.response;

/**
 * 标签打印内容
 */
public class TemplateBqPlusEntity {
    private String guid;
    private String commodityname;
    private String barcode;
    private String saleprice;
    private String unitname;
    private String spec;
    private String weight;
    private String amount;

    public String getGuid() { return guid; }
    public String getCommodityname() { return commodityname; }
    public String getBarcode() { return barcode; }
    public String getSaleprice() { return saleprice; }
    public String getUnitname() { return unitname; }
    public String getSpec() { return spec; }
    public String getWeight() { return weight; }
    public String getAmount() { return amount; }
}
