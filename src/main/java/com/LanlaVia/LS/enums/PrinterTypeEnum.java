/*
 * Three printer kinds; the constants are lowercase, so name() returns them exactly as written.
 */
package com.LanlaVia.LS.enums;

/**
 * 打印机类型：小票机、标签机、标价签机
 */
public enum PrinterTypeEnum {
    usb, usb_bq, usb_bjq
}
