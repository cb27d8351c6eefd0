/*
 * Declares a SupplierEntity table whose only column is the generated id key.
 */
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
}
