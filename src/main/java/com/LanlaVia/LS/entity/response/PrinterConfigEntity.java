/*
 * Holds a serial device's brand, port and baud rate read from JSON; brand has no getter.
 */
package com.LanlaVia.LS.entity.response;

/**
 * 读卡器配置（SP readCard 保存的 JSON）
 */
public class PrinterConfigEntity {
    private String brand;
    private String port;
    private String baudrate;

    public String getPort() { return port; }
    public String getBaudrate() { return baudrate; }
}
