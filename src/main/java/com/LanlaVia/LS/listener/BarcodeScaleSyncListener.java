/*
 * Callback told whether one scale transfer succeeded or failed.
 */
package com.LanlaVia.LS.listener;

/**
 * 单台条码秤同步结果
 */
public interface BarcodeScaleSyncListener {
    void success(boolean status);
}
