/*
 * Maps a locally cached sale bill: identifiers, shop and branch, state, payment and upload flags,
 * a numeric creation time and the bill JSON in content. id is the database key generated on save.
 * billid and ticketcode are ordinary columns, so nothing here stops two rows from sharing them.
 */
package com.LanlaVia.LS.entity.response;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 销售单（本地缓存），content 为页面传入的销单 JSON
 */
@Table(name = "SaleBillEntity")
public class SaleBillEntity {
    /**
     * Stays 0 until assigned; autoGen tells xUtils to let the database generate it on save.
     */
    @Column(name = "id", isId = true, autoGen = true)
    private int id;
    @Column(name = "billid")
    private String billid;
    @Column(name = "ticketcode")
    private String ticketcode;
    @Column(name = "shopcode")
    private String shopcode;
    @Column(name = "branchcode")
    private String branchcode;
    @Column(name = "state")
    private String state;
    @Column(name = "paystatus")
    private String paystatus;
    @Column(name = "isupload")
    private String isupload;
    /**
     * Stored as a long, so times can be compared or sorted as numbers, unlike the String times in
     * the other tables.
     */
    @Column(name = "createtime")
    private long createtime;
    @Column(name = "content")
    private String content;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getBillid() {
        return billid;
    }

    public void setBillid(String billid) {
        this.billid = billid;
    }

    public void setTicketcode(String ticketcode) {
        this.ticketcode = ticketcode;
    }

    public void setShopcode(String shopcode) {
        this.shopcode = shopcode;
    }

    public void setBranchcode(String branchcode) {
        this.branchcode = branchcode;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setPaystatus(String paystatus) {
        this.paystatus = paystatus;
    }

    public void setIsupload(String isupload) {
        this.isupload = isupload;
    }

    public void setCreatetime(long createtime) {
        this.createtime = createtime;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
