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
    @Column(name = "access_code")
    private String access_code;
    @Column(name = "username")
    private String username;
    @Column(name = "account")
    private String account;

    public String getShopcode() { return shopcode; }
    public void setShopcode(String shopcode) { this.shopcode = shopcode; }
    public String getShopname() { return shopname; }
    public void setShopname(String shopname) { this.shopname = shopname; }
    public String getBranchcode() { return branchcode; }
    public void setBranchcode(String branchcode) { this.branchcode = branchcode; }
    public String getBranchname() { return branchname; }
    public void setBranchname(String branchname) { this.branchname = branchname; }
    public String getServercode() { return servercode; }
    public void setServercode(String servercode) { this.servercode = servercode; }
    public String getAccess_code() { return access_code; }
    public void setAccess_code(String access_code) { this.access_code = access_code; }
    public String getUsername() { return username; }
    public void setUsername(String username) { this.username = username; }
    public String getAccount() { return account; }
    public void setAccount(String account) { this.account = account; }
}
