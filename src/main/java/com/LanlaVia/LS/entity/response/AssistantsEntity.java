/*
 * Maps a 营业员 row to the xUtils table AssistantsEntity.
 */
package com.LanlaVia.LS.entity.response;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 营业员
 */
@Table(name = "AssistantsEntity")
public class AssistantsEntity {
    /**
     * Primary key that the database generates on insert.
     */
    @Column(name = "id", isId = true, autoGen = true)
    private int id;
}
