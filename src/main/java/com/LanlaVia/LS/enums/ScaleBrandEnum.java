/*
 * Scale brands, electronic scales first and barcode scales after. The device brand stores name(),
 * so renaming a constant breaks stored values.
 */
package com.LanlaVia.LS.enums;

/**
 * 秤品牌，设备 brand 字段保存常量名
 */
public enum ScaleBrandEnum {
    //电子秤
    Aclas, BY, XS, ACS_A, ACS_A_YS, ACS_CAS, ACS_30, G360, ZHIQI, AclasOS2X,
    //条码秤
    ACS_TM_dahua, ACS_TM_jijing, ACS_TM_dingjian, ACS_TM_yousheng, ACS_TM_bolunsi, ACS_TM_sigang,
    ACS_TM_naikesi, ACS_TM_RLSscale
}
