/*
 * Maps a cashboxtype string to a constant by its code. Because other has no code, null, "2" or any
 * unknown string falls through to other.
 */
package com.LanlaVia.LS.device;

/**
 * 钱箱接入类型（cashboxtype）：主板 "0"，小票打印机 "1"，电子秤 "3"（与 DeviceType 的 code 一致）；其它为 other
 */
public enum CashBoxLinkType {
    mainboard("0"),
    Ticket_Printer("1"),
    Electronic_Scale("3"),
    other(null);

    private final String code;

    CashBoxLinkType(String code) {
        this.code = code;
    }

    public static CashBoxLinkType getEnum(String cashboxtype) {
        for (CashBoxLinkType type : values()) {
            if (type.code != null && type.code.equals(cashboxtype)) {
                return type;
            }
        }
        return other;
    }
}
