package com.LanlaVia.LS.device;

/**
 * 设备类型，devicetype 字段保存 code；空值或 "All" 为 All，未知 code（如逗号分隔的多个类型）为 Other
 */
public enum DeviceType {
    All("0"),
    Ticket_Printer("1"),//小票打印机
    Label_Printer("2"),//标签打印机
    Electronic_Scale("3"),//电子秤
    Barcode_Scale("4"),//条码秤
    Dispiay("5"),//客显
    Cashbox("6"),//钱箱
    Price_Printer("7"),//标价签打印机
    Other(null);

    private final String code;

    DeviceType(String code) {
        this.code = code;
    }

    public static DeviceType getEnum(String devicetype) {
        if (devicetype == null || devicetype.isEmpty() || "All".equals(devicetype)) {
            return All;
        }
        for (DeviceType type : values()) {
            if (devicetype.equals(type.code)) {
                return type;
            }
        }
        return Other;
    }
}
