package com.LanlaVia.LS.entity.response;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 商品分类
 */
@Table(name = "CategoryEntity")
public class CategoryEntity {
    @Column(name = "id", isId = true, autoGen = true)
    private int id;
    @Column(name = "categorycode")
    private String categorycode;
    @Column(name = "categoryname")
    private String categoryname;
    @Column(name = "parentcode")
    private String parentcode;
    @Column(name = "level")
    private String level;
    @Column(name = "shopcode")
    private String shopcode;
    @Column(name = "branchcode")
    private String branchcode;
}
