package com.LanlaVia.LS.entity.response;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 供应商
 */
@Table(name = "SupplierEntity")
public class SupplierEntity {
    @Column(name = "id", isId = true, autoGen = true)
    private int id;
    @Column(name = "suppliercode")
    private String suppliercode;
    @Column(name = "suppliername")
    private String suppliername;
    @Column(name = "shopcode")
    private String shopcode;
    @Column(name = "branchcode")
    private String branchcode;
}
