package com.LanlaVia.LS.entity.response;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 商品信息缓存
 */
@Table(name = "CommodityInfoVM")
public class CommodityInfoVM {
    @Column(name = "id", isId = true, autoGen = true)
    private int id;
    @Column(name = "skucode")
    private String skucode;
    @Column(name = "spucode")
    private String spucode;
    @Column(name = "commodityname")
    private String commodityname;
    @Column(name = "shopcode")
    private String shopcode;
    @Column(name = "branchcode")
    private String branchcode;
}
