/*
 * Stores one processed-commodity JSON text per row; id is generated by the database on save and
 * has no accessor.
 */
package com.LanlaVia.LS.entity.response;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 加工商品（H5 传入的 JSON 文本）
 */
@Table(name = "ProcessCommodityEntity")
public class ProcessCommodityEntity {
    @Column(name = "id", isId = true, autoGen = true)
    private int id;
    @Column(name = "processCommodity")
    private String processCommodity;

    public void setProcessCommodity(String processCommodity) { this.processCommodity = processCommodity; }
}
