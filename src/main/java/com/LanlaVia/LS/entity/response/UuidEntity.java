/*
 * Persists a device UUID string in its own table; id is generated by the database on save and has
 * no accessor.
 */
package com.LanlaVia.LS.entity.response;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 设备 UUID（ZL 库）
 */
@Table(name = "UuidEntity")
public class UuidEntity {
    @Column(name = "id", isId = true, autoGen = true)
    private int id;
    @Column(name = "uuid")
    private String uuid;

    public String getUuid() { return uuid; }
    public void setUuid(String uuid) { this.uuid = uuid; }
}
