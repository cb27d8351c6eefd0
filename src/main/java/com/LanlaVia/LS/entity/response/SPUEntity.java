/*
 * Maps the SPUEntity table of downloaded commodity groups, each with unit, brand, supplier, prices
 * and category names. The class has no accessors. BasicDataProvider reads it by raw SQL, joining
 * it to SKUEntity on spucode, shopcode and branchcode and taking only rows with commoditystatus
 * '0' and updownstatus '1'; the SPU select-all query reads it alone.
 */
package com.LanlaVia.LS.entity.response;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 商品 SPU（下载的基础数据）
 */
@Table(name = "SPUEntity")
public class SPUEntity {
    @Column(name = "id", isId = true, autoGen = true)
    private int id;
    /**
     * Join key to SKUEntity.spucode; because the join is a left join, a SKU with no active SPU
     * still appears, with its SPU columns null.
     */
    @Column(name = "spucode")
    private String spucode;
    @Column(name = "commodityname")
    private String commodityname;
    @Column(name = "commoditytype")
    private String commoditytype;
    /**
     * The select-all query matches a category code against this column as well as against the four
     * level columns.
     */
    @Column(name = "categorycode")
    private String categorycode;
    @Column(name = "categoryname")
    private String categoryname;
    @Column(name = "brandcode")
    private String brandcode;
    @Column(name = "brandname")
    private String brandname;
    @Column(name = "branchname")
    private String branchname;
    @Column(name = "speclevel")
    private String speclevel;
    @Column(name = "unitcode")
    private String unitcode;
    /**
     * unitname, unitcode, speclevel, categoryname, brandname, validtime, discountflag and
     * commoditytype are the only SPU columns copied into each joined SKU row.
     */
    @Column(name = "unitname")
    private String unitname;
    @Column(name = "buyspec")
    private String buyspec;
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
    @Column(name = "buyprice")
    private String buyprice;
    @Column(name = "suppliercode")
    private String suppliercode;
    @Column(name = "suppliername")
    private String suppliername;
    @Column(name = "businessmodel")
    private String businessmodel;
    @Column(name = "businessmodelname")
    private String businessmodelname;
    @Column(name = "commissionrate")
    private String commissionrate;
    @Column(name = "category1code")
    private String category1code;
    @Column(name = "category2code")
    private String category2code;
    @Column(name = "category3code")
    private String category3code;
    @Column(name = "category4code")
    private String category4code;
    @Column(name = "category1name")
    private String category1name;
    @Column(name = "category2name")
    private String category2name;
    @Column(name = "category3name")
    private String category3name;
    @Column(name = "category4name")
    private String category4name;
    @Column(name = "required")
    private String required;
    @Column(name = "originplace")
    private String originplace;
    @Column(name = "discountflag")
    private String discountflag;
    @Column(name = "validtime")
    private String validtime;
    @Column(name = "pricing")
    private String pricing;
    /**
     * shopcode and branchcode are both part of the join, so the same spucode in another shop or
     * branch never attaches.
     */
    @Column(name = "shopcode")
    private String shopcode;
    @Column(name = "branchcode")
    private String branchcode;
    @Column(name = "createuser")
    private String createuser;
    @Column(name = "createtime")
    private String createtime;
    @Column(name = "commoditystatus")
    private String commoditystatus;
    @Column(name = "updownstatus")
    private String updownstatus;
}
