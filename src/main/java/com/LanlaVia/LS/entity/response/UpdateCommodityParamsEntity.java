/*
 * Read-only price-change parameters for one SPU code; the fields can be set only by reflection,
 * such as JSON parsing.
 */
package com.LanlaVia.LS.entity.response;

/**
 * 修改商品价格参数
 */
public class UpdateCommodityParamsEntity {
    private String spucode;
    private String saleprice;
    private String memberprice;

    public String getSpucode() { return spucode; }
    public String getSaleprice() { return saleprice; }
    public String getMemberprice() { return memberprice; }
}
