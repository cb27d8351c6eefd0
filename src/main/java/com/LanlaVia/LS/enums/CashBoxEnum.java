/*
 * Lists mainboard brands that have a built-in cash drawer.
 */
package com.LanlaVia.LS.enums;

/**
 * 自带钱箱的主板品牌
 */
public enum CashBoxEnum {
    TELPO, BY, SM, W22, G360
}
