/*
 * Starts the app through BridgeTestBase and checks that the main H5 page loaded, that getSN
 * returns Build.SERIAL, that getEnv reports "pro", and that an unknown key gets status "0" with a
 * message naming it.
 */
package com.LanlaVia.LS;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Build;

import com.LanlaVia.LS.config.GlobleConfig;
import com.LanlaVia.LS.host.Console;

import org.json.JSONObject;
import org.junit.Test;

public class StartTest extends BridgeTestBase {

    @Test
    public void mainActivityLoadsThePageAndAnswersThroughItsBridge() throws Exception {
        // LoadRecorder keeps every URL any WebView loaded, so the main page still counts if other
        // loads came after it.
        assertTrue(Console.LoadRecorder.urls().contains(GlobleConfig.H5_main_index));
        assertEquals(Build.SERIAL, bridge.getSN());

        JSONObject env = syncInvoke("getEnv", "{}");
        assertEquals("1", env.getString("status"));
        assertEquals("pro", env.getJSONObject("data").getString("env"));

        JSONObject missing = new JSONObject(bridge.syncInvoke("{\"key\":\"nosuch\"}"));
        assertEquals("0", missing.getString("status"));
        assertTrue(missing.getString("msg").contains("nosuch"));
    }
}
