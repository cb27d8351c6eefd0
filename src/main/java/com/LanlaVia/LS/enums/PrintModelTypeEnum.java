/*
 * Maps a stored modeltype string to a template type.
 */
package com.LanlaVia.LS.enums;

/**
 * 打印模板类型，modeltype 保存常量名；其它类型（如小票模板）为 OTHER
 */
public enum PrintModelTypeEnum {
    SPBQ,//商品标签
    BJQ,//标价签
    DDBQ,//订单标签
    YBZBQ,//预包装标签
    OTHER;

    /**
     * Case-sensitive exact match; null or unknown text gives OTHER, never null.
     */
    public static PrintModelTypeEnum getEnum(String modeltype) {
        for (PrintModelTypeEnum type : values()) {
            if (type.name().equals(modeltype)) {
                return type;
            }
        }
        return OTHER;
    }
}
