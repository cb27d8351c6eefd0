/*
 * Drives barcode-scale sync for a list of scales on a pool thread, handing each SyncScaleVM to
 * DeviceProvider.sync with its own DeviceListener; that listener turns transfer progress and the
 * final status into calls on the caller's SyncBarcodeListener, tagged with the scale's guid.
 */
package com.LanlaVia.LS.kotlincode;

import com.LanlaVia.LS.entity.response.SyncScaleVM;
import com.LanlaVia.LS.jsBridge.DeviceProvider;
import com.LanlaVia.LS.listener.BarcodeScaleSyncListener;
import com.LanlaVia.LS.listener.SyncBarcodeListener;
import com.LanlaVia.LS.util.BarcodeScale.BarcodeScaleTransfer;
import com.example.mylibrary.thread.ThreadPoolExeManager;
import com.example.mylibrary.utils.L;

import java.util.List;

/**
 * 条码秤同步任务: one pool thread syncs the scales one after another through DeviceProvider's own
 * brand dispatch, reporting loading(guid, percent of that scale's PLUs acknowledged, scales not yet
 * done) and then over(guid) or fail(guid). One scale at a time, as DeviceProvider's listeners follow
 * a single local_guid.
 */
public class SyncScaleTask {
    private static final String TAG = "SyncScaleTask";
    private static final SyncScaleTask instance = new SyncScaleTask();

    public static SyncScaleTask getInstance() {
        return instance;
    }

    public void start(final List<SyncScaleVM> scaleVMList, final SyncBarcodeListener listener) {
        // start returns at once; listener calls come from the pool thread or from whichever
        // threads DeviceProvider reports on.
        ThreadPoolExeManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < scaleVMList.size(); i++) {
                    String guid = scaleVMList.get(i).getGuid();
                    // pending counts this scale and those after it: with 3 scales it is 3, then 2,
                    // then 1.
                    int pending = scaleVMList.size() - i;
                    L.i(TAG, "开始同步条码秤:" + guid);
                    // Each scale is announced at 0% before its sync is handed off.
                    listener.loading(guid, 0, pending);
                    // One DeviceListener object serves as both result listener and progress sink
                    // for this scale.
                    DeviceProvider.getInstance().sync(scaleVMList.get(i), new DeviceListener(guid, pending, listener));
                }
            }
        });
    }

    private static class DeviceListener implements BarcodeScaleSyncListener, BarcodeScaleTransfer.Progress {
        private final String guid;
        private final int pending;
        private final SyncBarcodeListener listener;

        DeviceListener(String guid, int pending, SyncBarcodeListener listener) {
            this.guid = guid;
            this.pending = pending;
            this.listener = listener;
        }

        @Override
        public void progress(int done, int total) {
            // Integer percent rounded down: 7 done of 9 gives 77.
            listener.loading(guid, done * 100 / total, pending);
        }

        @Override
        public void success(boolean status) {
            // true reports over and false reports fail; no other call here ends a scale's
            // reporting.
            if (status) {
                listener.over(guid);
            } else {
                listener.fail(guid);
            }
        }
    }
}
