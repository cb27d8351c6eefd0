/*
 * Resolves a linktype string to its transport constant by code. Null or unmatched strings such as
 * "4" become other, since other has no code.
 */
package com.LanlaVia.LS.device;

/**
 * 打印机连接方式（linktype）：串口 "0"，USB "1"，蓝牙 "2"，网络 "3"；其它为 other
 */
public enum PrintLinkType {
    port("0"),
    usb("1"),
    bluetooth("2"),
    net("3"),
    other(null);

    private final String code;

    PrintLinkType(String code) {
        this.code = code;
    }

    public static PrintLinkType getEnum(String linktype) {
        for (PrintLinkType type : values()) {
            if (type.code != null && type.code.equals(linktype)) {
                return type;
            }
        }
        return other;
    }
}
