/*
 * Database row for a network printer's address and connection flag, with the live NetPrinter held
 * only in memory.
 */
package com.LanlaVia.LS.entity.response;

import com.LanlaVia.LS.util.NetPrinter;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 网络打印机配置
 */
@Table(name = "DeviceConfigEntity")
public class DeviceConfigEntity {
    @Column(name = "id", isId = true, autoGen = true)
    private int id;
    @Column(name = "ip")
    private String ip;
    /**
     * Stored as an int, unlike most flags in these tables.
     */
    @Column(name = "status")
    private int status;//1 已连接 0 未连接
    /**
     * Has no column, so it is not stored and starts null on each loaded row.
     */
    private transient NetPrinter netPrinter;

    public String getIp() { return ip; }
    public int getStatus() { return status; }
    public void setStatus(int status) { this.status = status; }
    public NetPrinter getNetPrinter() { return netPrinter; }
    public void setNetPrinter(NetPrinter netPrinter) { this.netPrinter = netPrinter; }
}
