/*
 * One configured device as stored by the xUtils database and passed as JSON, with running driver
 * objects attached at runtime. Most columns are strings holding codes, such as devicetype for
 * DeviceType and linktype for PrintLinkType. Only guid, isopen, the two timestamps and the drivers
 * have setters in this class.
 */
package com.LanlaVia.LS.device;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 设备：数据库表、H5 传入的 JSON，以及运行中的驱动对象（transient，不入库也不序列化）。
 * port 为串口路径，或 USB/蓝牙打印机的设备名；网络设备用 ip + port。
 */
@Table(name = "DeviceInstance")
public class DeviceInstance {
    /**
     * guid is the primary key and is not generated, so it has to be set before saving.
     * DeviceManager also refuses to register a device without one.
     */
    @Column(name = "guid", isId = true, autoGen = false)
    private String guid;
    @Column(name = "devicetype")
    private String devicetype;
    @Column(name = "devicename")
    private String devicename;
    @Column(name = "brand")
    public String brand;
    @Column(name = "port")
    private String port;
    /**
     * Kept as text like the other numeric settings, so a serial driver must parse it into a
     * number.
     */
    @Column(name = "baudrate")
    private String baudrate;
    @Column(name = "ip")
    private String ip;
    @Column(name = "isopen")
    private String isopen;//0 未开启/失败，1 启用，2 停用
    @Column(name = "usescene")
    private String usescene;
    @Column(name = "linktype")
    private String linktype;
    @Column(name = "pagewidth")
    private String pagewidth;
    @Column(name = "printnumber")
    private String printnumber;
    @Column(name = "multiple")
    private String multiple;
    @Column(name = "barcodestyle")
    private String barcodestyle;
    @Column(name = "barcodename")
    private String barcodename;
    /**
     * Read through CashBoxLinkType.getEnum, where unknown values map to other.
     */
    @Column(name = "cashboxtype")
    private String cashboxtype;
    @Column(name = "cashboxlinkguid")
    private String cashboxlinkguid;
    @Column(name = "ordertype")
    private String ordertype;
    @Column(name = "order")
    private String order;
    @Column(name = "createtime")
    private String createtime;
    @Column(name = "updatatime")
    private String updatatime;

    /**
     * All three start null until their setters are called, so callers must check them before use.
     */
    private transient BaseScale scale;
    private transient BasePrinter printer;
    private transient SerialPortCustomerShow customShow;

    /**
     * True only for "1"; "0", "2" and null all count as not open.
     */
    public boolean isopen() {
        return "1".equals(isopen);
    }

    /** 设备显示名称 */
    public String getName() { return devicename; }

    public String getGuid() { return guid; }
    public void setGuid(String guid) { this.guid = guid; }
    public String getDevicetype() { return devicetype; }
    public String getDevicename() { return devicename; }
    public String getBrand() { return brand; }
    public String getPort() { return port; }
    public String getBaudrate() { return baudrate; }
    public String getIp() { return ip; }
    public String getIsopen() { return isopen; }
    public void setIsopen(String isopen) { this.isopen = isopen; }
    public String getUsescene() { return usescene; }
    public String getLinktype() { return linktype; }
    public String getPagewidth() { return pagewidth; }
    public String getPrintnumber() { return printnumber; }
    public String getMultiple() { return multiple; }
    public String getBarcodestyle() { return barcodestyle; }
    public String getBarcodename() { return barcodename; }
    public String getCashboxtype() { return cashboxtype; }
    public String getCashboxlinkguid() { return cashboxlinkguid; }
    public String getOrdertype() { return ordertype; }
    public String getOrder() { return order; }
    public void setCreatetime(String createtime) { this.createtime = createtime; }
    public void setUpdatatime(String updatatime) { this.updatatime = updatatime; }
    public BaseScale getScale() { return scale; }
    public void setScale(BaseScale scale) { this.scale = scale; }
    public BasePrinter getPrinter() { return printer; }
    public void setPrinter(BasePrinter printer) { this.printer = printer; }
    public SerialPortCustomerShow getCustomShow() { return customShow; }
    public void setCustomShow(SerialPortCustomerShow customShow) { this.customShow = customShow; }
}
