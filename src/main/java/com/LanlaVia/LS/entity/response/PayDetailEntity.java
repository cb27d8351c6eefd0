/*
 * Database row for a custom payment method, keyed by an auto id and scoped by shop and branch
 * codes, with no accessors.
 */
package com.LanlaVia.LS.entity.response;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 自定义支付方式（下载的基础数据）
 */
@Table(name = "PayDetailEntity")
public class PayDetailEntity {
    @Column(name = "id", isId = true, autoGen = true)
    private int id;
    @Column(name = "paycode")
    private String paycode;
    @Column(name = "payname")
    private String payname;
    @Column(name = "shopcode")
    private String shopcode;
    @Column(name = "branchcode")
    private String branchcode;
}
