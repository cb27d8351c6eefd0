// Stand-in for the Sunmi dual-screen SDK's sunmi.ds.DSKernel (not the vendor's code).
// No Sunmi device service here: the kernel answers as an in-process service that is connected at once
// and keeps the registered callbacks.
package sunmi.ds;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import sunmi.ds.callback.IConnectionCallback;
import sunmi.ds.callback.IReceiveCallback;

public class DSKernel {

    public IConnectionCallback connectionCallback;
    public final List<IReceiveCallback> receiveCallbacks = new CopyOnWriteArrayList<>();

    public static DSKernel newInstance() {
        return new DSKernel();
    }

    public void init(Context context, IConnectionCallback callback) {
        connectionCallback = callback;
        callback.onConnected(IConnectionCallback.ConnState.SERVICE_CONNECTED);
    }

    public void addReceiveCallback(IReceiveCallback callback) {
        receiveCallbacks.add(callback);
    }
}
