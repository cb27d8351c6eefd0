package com.LanlaVia.LS.entity.response;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 会员
 */
@Table(name = "MemberEntity")
public class MemberEntity {
    @Column(name = "id", isId = true, autoGen = true)
    private int id;
    @Column(name = "membercode")
    private String membercode;
    @Column(name = "membername")
    private String membername;
    @Column(name = "mobile")
    private String mobile;
    @Column(name = "memberlevel")
    private String memberlevel;
    @Column(name = "shopcode")
    private String shopcode;
    @Column(name = "branchcode")
    private String branchcode;
}
