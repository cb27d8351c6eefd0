/*
 * Maps a 商品分类 row to the xUtils table CategoryEntity.
 */
package com.LanlaVia.LS.entity.response;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 商品分类
 */
@Table(name = "CategoryEntity")
public class CategoryEntity {
    /**
     * Primary key that the database generates on insert.
     */
    @Column(name = "id", isId = true, autoGen = true)
    private int id;
}
