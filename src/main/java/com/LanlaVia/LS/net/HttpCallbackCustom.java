/*
 * Called on a pool thread by query_Map: body on HTTP 200, else the exception message.
 */
package com.LanlaVia.LS.net;

public interface HttpCallbackCustom {
    void onSuccess(String result);

    void onFailed(String ex);
}
