/*
 * Maps the SKUEntity table of downloaded SKUs. It has no accessors, so BasicDataProvider reads it
 * by raw SQL and writes it by Gson into this class. Those queries return only rows whose shopcode
 * and branchcode match the user, with commoditystatus '0' and updownstatus '1', all compared as
 * text.
 */
package com.LanlaVia.LS.entity.response;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 商品 SKU（下载的基础数据）
 */
@Table(name = "SKUEntity")
public class SKUEntity {
    @Column(name = "id", isId = true, autoGen = true)
    private int id;
    @Column(name = "skucode")
    private String skucode;
    @Column(name = "spucode")
    private String spucode;
    @Column(name = "uid")
    private String uid;
    /**
     * Text, but barcode parsing matches it with CAST(plu AS INTEGER), so 00123 and 123 are the
     * same PLU there.
     */
    @Column(name = "plu")
    private String plu;
    @Column(name = "commodityname")
    private String commodityname;
    @Column(name = "mnemonic")
    private String mnemonic;
    @Column(name = "barcode")
    private String barcode;
    /**
     * Comma-separated; lookups wrap it in commas to match one whole element.
     */
    @Column(name = "extbarcodes")
    private String extbarcodes;
    @Column(name = "saleprice")
    private String saleprice;
    @Column(name = "memberpricelv1")
    private String memberpricelv1;
    @Column(name = "memberpricelv2")
    private String memberpricelv2;
    @Column(name = "memberpricelv3")
    private String memberpricelv3;
    @Column(name = "memberpricelv4")
    private String memberpricelv4;
    @Column(name = "memberpricelv5")
    private String memberpricelv5;
    @Column(name = "memberpricelv6")
    private String memberpricelv6;
    /**
     * Barcode lookup and weighed-commodity search keep only '1' and '2'.
     */
    @Column(name = "pricing")
    private String pricing;//1 计重 2 计数（称重商品）
    @Column(name = "commodityclassify")
    private String commodityclassify;//6 主商品 8 元素商品
    @Column(name = "speccode01")
    private String speccode01;
    @Column(name = "specvalue01")
    private String specvalue01;
    @Column(name = "speccode02")
    private String speccode02;
    @Column(name = "specvalue02")
    private String specvalue02;
    @Column(name = "speccode03")
    private String speccode03;
    @Column(name = "specvalue03")
    private String specvalue03;
    @Column(name = "category1code")
    private String category1code;
    @Column(name = "category2code")
    private String category2code;
    @Column(name = "category3code")
    private String category3code;
    @Column(name = "category4code")
    private String category4code;
    /**
     * Set from the logged-in user on update, overriding any value in the incoming JSON.
     */
    @Column(name = "shopcode")
    private String shopcode;
    @Column(name = "branchcode")
    private String branchcode;
    @Column(name = "commoditystatus")
    private String commoditystatus;//0 正常
    @Column(name = "updownstatus")
    private String updownstatus;//1 上架
}
