/*
 * Maps a 会员 row to the xUtils table MemberEntity.
 */
package com.LanlaVia.LS.entity.response;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 会员
 */
@Table(name = "MemberEntity")
public class MemberEntity {
    /**
     * Primary key that the database generates on insert.
     */
    @Column(name = "id", isId = true, autoGen = true)
    private int id;
}
