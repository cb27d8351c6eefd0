package com.LanlaVia.LS.entity.response;

/**
 * 读卡器配置（SP readCard 保存的 JSON）
 */
public class PrinterConfigEntity {
    private String brand;
    private String port;
    private String baudrate;

    public String getBrand() { return brand; }
    public void setBrand(String brand) { this.brand = brand; }
    public String getPort() { return port; }
    public void setPort(String port) { this.port = port; }
    public String getBaudrate() { return baudrate; }
    public void setBaudrate(String baudrate) { this.baudrate = baudrate; }
}
