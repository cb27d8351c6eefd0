// Stand-in for the Sunmi dual-screen SDK's sunmi.ds.DSKernel (not the vendor's code).
// No Sunmi device service here: the kernel answers as an in-process service that is connected at once;
// nothing is ever received.
package sunmi.ds;

import android.content.Context;

import sunmi.ds.callback.IConnectionCallback;
import sunmi.ds.callback.IReceiveCallback;

public class DSKernel {

    public static DSKernel newInstance() {
        return new DSKernel();
    }

    public void init(Context context, IConnectionCallback callback) {
        callback.onConnected(IConnectionCallback.ConnState.SERVICE_CONNECTED);
    }

    public void addReceiveCallback(IReceiveCallback callback) {
    }
}
