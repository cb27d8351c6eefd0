/*
 * Maps a cached 商品信息 row to the xUtils table CommodityInfoVM.
 */
package com.LanlaVia.LS.entity.response;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 商品信息缓存
 */
@Table(name = "CommodityInfoVM")
public class CommodityInfoVM {
    /**
     * Primary key that the database generates on insert.
     */
    @Column(name = "id", isId = true, autoGen = true)
    private int id;
}
