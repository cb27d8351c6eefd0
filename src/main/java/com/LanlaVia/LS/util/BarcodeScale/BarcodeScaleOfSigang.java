/*
 * Hands the job to BarcodeScaleTransfer.send; the caller's thread blocks on the socket until the
 * result reaches listener.success.
 */
package com.LanlaVia.LS.util.BarcodeScale;

import com.LanlaVia.LS.entity.response.SyncScaleVM;
import com.LanlaVia.LS.listener.BarcodeScaleSyncListener;

/**
 * 条码秤同步 (ScaleBrandEnum.ACS_TM_sigang): the shared PLU transfer of BarcodeScaleTransfer.
 */
public class BarcodeScaleOfSigang {
    public static void syncCommoditytoBarcodeScale_sigang(SyncScaleVM syncScaleVM, BarcodeScaleSyncListener listener) {
        BarcodeScaleTransfer.send(syncScaleVM, listener);
    }
}
