/*
 * Database row linking a main product's sku and spu codes to an element product's codes. The
 * quantity num is kept as text, and the class has no accessors.
 */
package com.LanlaVia.LS.entity.response;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 主商品与元素商品的关联（下载的基础数据）
 */
@Table(name = "LinkEntity")
public class LinkEntity {
    @Column(name = "id", isId = true, autoGen = true)
    private int id;
    @Column(name = "mainskucode")
    private String mainskucode;
    @Column(name = "mainspucode")
    private String mainspucode;
    @Column(name = "lessskucode")
    private String lessskucode;
    @Column(name = "lessspucode")
    private String lessspucode;
    @Column(name = "num")
    private String num;//元素商品数量
    @Column(name = "shopcode")
    private String shopcode;
}
