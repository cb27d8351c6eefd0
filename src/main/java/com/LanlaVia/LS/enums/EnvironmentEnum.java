/*
 * Lists server environment names; the constants are lowercase, so name() yields them exactly as
 * written.
 */
package com.LanlaVia.LS.enums;

/**
 * 服务器环境
 */
public enum EnvironmentEnum {
    prod, sit, sim, pre, dev, uat, yapi, pet, vip
}
