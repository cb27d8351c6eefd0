/*
 * Maps the logged-in user row: shop, branch, server code, access code and account.
 * BasicDataProvider uses shopcode and branchcode to scope every commodity query and to stamp
 * updated SKUs.
 */
package com.LanlaVia.LS.entity.response;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 登录用户
 */
@Table(name = "UserEntity")
public class UserEntity {
    @Column(name = "id", isId = true, autoGen = true)
    private int id;
    @Column(name = "shopcode")
    private String shopcode;
    @Column(name = "shopname")
    private String shopname;
    @Column(name = "branchcode")
    private String branchcode;
    @Column(name = "branchname")
    private String branchname;
    @Column(name = "servercode")
    private String servercode;
    /**
     * Getters only, so values come from table rows or reflection; username has no accessor.
     */
    @Column(name = "access_code")
    private String access_code;
    @Column(name = "username")
    private String username;
    @Column(name = "account")
    private String account;

    public String getShopcode() { return shopcode; }
    public String getShopname() { return shopname; }
    public String getBranchcode() { return branchcode; }
    public String getServercode() { return servercode; }
    public String getAccess_code() { return access_code; }
    public String getAccount() { return account; }
}
