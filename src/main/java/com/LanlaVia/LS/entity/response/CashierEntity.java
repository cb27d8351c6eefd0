/*
 * Maps a 收银员 row to the xUtils table CashierEntity.
 */
package com.LanlaVia.LS.entity.response;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 收银员
 */
@Table(name = "CashierEntity")
public class CashierEntity {
    /**
     * Primary key that the database generates on insert.
     */
    @Column(name = "id", isId = true, autoGen = true)
    private int id;
}
