// Stand-in for the Sunmi dual-screen SDK's sunmi.ds.callback.IConnectionCallback (not the vendor's code).
package sunmi.ds.callback;

public interface IConnectionCallback {

    enum ConnState {
        SERVICE_CONNECTED, SECOND_SCREEN_CONNECTED
    }

    void onDisConnect();

    void onConnected(ConnState state);
}
