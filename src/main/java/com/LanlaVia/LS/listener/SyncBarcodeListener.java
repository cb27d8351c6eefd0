/*
 * Progress callbacks for a batch scale sync, each keyed by a guid.
 */
package com.LanlaVia.LS.listener;

/**
 * 条码秤批量同步进度
 */
public interface SyncBarcodeListener {
    void over(String guid);

    void fail(String guid);

    void loading(String guid, int process, int pending);
}
