/*
 * Exercises the JSBridge that MainActivity registers on its WebView, calling it as the page would
 * through BridgeTestBase. Replies are read from the URLs the WebViews load, from started
 * activities, from the soft keyboard, from caps-lock state and from the scanner sound pool. Each
 * test starts with a fresh activity, no devices and no logged-in user, so results such as an empty
 * device list need no setup.
 */
package com.LanlaVia.LS;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.SoundPool;
import android.view.Display;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;

import com.LanlaVia.LS.activity.InternetActivity;
import com.LanlaVia.LS.config.GlobleConfig;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDisplayManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

public class BridgeTest extends BridgeTestBase {

    @Test
    public void invokeRepliesThroughAsyncCallBackAndNamesAnUnknownKey() throws Exception {
        // The device map is cleared before each test, so the list is empty; status "1" marks
        // success.
        JSONObject list = invoke("getDeviceList", "{\"devicetype\":\"All\"}");
        assertEquals("1", list.getString("status"));
        assertEquals(0, list.getJSONObject("data").getJSONArray("list").length());

        // An unknown key still gets an asyncCallBack reply, with status "0" and a message that
        // names the key.
        JSONObject unknown = invoke("nosuch", "{}");
        assertEquals("0", unknown.getString("status"));
        assertTrue(unknown.getString("msg").contains("nosuch"));
    }

    @Test
    public void loginKeepsTheUserUntilLogout() throws Exception {
        assertEquals("用户未登录", invoke("getLocalSettings", "{}").getString("msg"));
        assertEquals("1", login("S1", "B1").getString("status"));

        // The reply is a load of getLastUserNameCallBack with the shop code quoted; awaitLoad
        // returns only what follows the prefix, so "'S1')".
        bridge.getLastUserName();
        assertEquals("'S1')", awaitLoad("javascript:getLastUserNameCallBack("));
        assertEquals("1", invoke("getLocalSettings", "{}").getString("status"));

        // Nothing is awaited for logout, so idle gives it time to finish before the next check.
        bridge.logout();
        idle(100);
        assertEquals("用户未登录", invoke("getLocalSettings", "{}").getString("msg"));
    }

    @Test
    public void syncKeysNavigateAndDescribeTheDevice() throws Exception {
        // deviceid must be exactly 32 lowercase hex characters.
        assertTrue(syncInvoke("getBaseData", "{}").getJSONObject("data").getString("deviceid").matches("[0-9a-f]{32}"));

        // A relative url is appended to H5_main_index with "/login" removed; an absolute url is
        // loaded as given.
        assertEquals("1", syncInvoke("goto", "{\"url\":\"/home\"}").getString("status"));
        idle(100);
        assertTrue(newLoads().contains(GlobleConfig.H5_main_index.replace("/login", "") + "/home"));
        syncInvoke("goto", "{\"url\":\"http://127.0.0.1:9/x\"}");
        idle(100);
        assertTrue(newLoads().contains("http://127.0.0.1:9/x"));

        // open loads nothing in the main view; it starts InternetActivity and passes the url as
        // its "url" extra.
        assertEquals("1", syncInvoke("open", "{\"url\":\"http://127.0.0.1:9/y\"}").getString("status"));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(InternetActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("http://127.0.0.1:9/y", started.getStringExtra("url"));
    }

    @Test
    public void pageCallsReachTheMainViewAndSkipAMissingSecondScreen() {
        bridge.setLocalUrl("http://127.0.0.1:9/h5");
        bridge.secondScreenAction("showTotal", "1");
        bridge.testFpWebViewUrl("/fp.html", false);
        bridge.secondScreenCallhomeScreen("payDone", "ok");
        idle(100);
        assertEquals(List.of("http://127.0.0.1:9/h5/login", "javascript:payDone(\"ok\")"), newLoads());
    }

    @Test
    public void secondScreenCallsReachTheSecondView() {
        // The display must be added before restart so that the new activity creates secondWebView;
        // the action then runs there as a JavaScript call with a quoted argument, and the fp URL
        // is loaded there too.
        ShadowDisplayManager.addDisplay("w480dp-h320dp", Display.TYPE_EXTERNAL);
        restart();
        bridge.secondScreenAction("showTotal", "12.5");
        bridge.testFpWebViewUrl("http://127.0.0.1:9/fp", true);
        idle(100);
        assertEquals(List.of("javascript:showTotal(\"12.5\")", "http://127.0.0.1:9/fp"), newLoads());
        assertEquals("http://127.0.0.1:9/fp", shadowOf(activity.secondWebView).getLastLoadedUrl());
    }

    @Test
    public void inputHelpersFollowTheKeyboardCapsLockAndScanner() {
        // changeKeyWord "1" shows the soft keyboard and "0" hides it; idle lets the posted work
        // run.
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        bridge.changeKeyWord("1");
        idle(50);
        assertTrue(shadowOf(imm).isSoftInputVisible());
        bridge.changeKeyWord("0");
        idle(50);
        assertFalse(shadowOf(imm).isSoftInputVisible());

        // getCapsLockStatus follows the meta state of the last key event dispatched through the
        // activity: "1" with META_CAPS_LOCK_ON, "0" for a plain key.
        activity.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A, 0, KeyEvent.META_CAPS_LOCK_ON));
        assertEquals("1", bridge.getCapsLockStatus());
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
        assertEquals("0", bridge.getCapsLockStatus());

        // The test reports R.raw.a1 as loaded in the bridge's own pool before scanning, so it can
        // check that getAnalyzeQRcode plays it.
        SoundPool pool = ReflectionHelpers.getField(bridge, "mSoundPool");
        shadowOf(pool).notifyResourceLoaded(R.raw.a1, true);
        bridge.getAnalyzeQRcode();
        idle(50);
        assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.a1));
    }
}
