package com.LanlaVia.LS;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.LanlaVia.LS.activity.MainActivity;
import com.LanlaVia.LS.config.ServerConstants;
import com.LanlaVia.LS.device.DeviceManager;
import com.LanlaVia.LS.enums.EnvironmentEnum;
import com.LanlaVia.LS.host.Console;
import com.LanlaVia.LS.host.StandInServer;
import com.LanlaVia.LS.jsBridge.JSBridge;
import com.LanlaVia.LS.manager.DownLoadManager;
import com.LanlaVia.LS.manager.LoginUserManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Starts MainActivity as the app does and talks to the JSBridge registered on its WebView, as the page would. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Console.LoadRecorder.class)
public abstract class BridgeTestBase {
    protected MainActivity activity;
    private ActivityController<MainActivity> controller;
    protected JSBridge bridge;
    private int seen;
    private StandInServer served;

    @Before
    public void startApp() {
        if (System.getProperty("ls.server") == null) {
            System.setProperty("ls.server", "http://127.0.0.1:9/mt/pos"); // no test reaches a real server
            ServerConstants.getInstance().setEnvironment(EnvironmentEnum.prod);
        }
        Console.LoadRecorder.clear();
        DeviceManager.getInstance().getDeviceMap().clear();
        LoginUserManager.getInstance().logout();
        restart();
    }

    /**
     * A download still running (started by a login) ends before the next test's application starts;
     * then a server started by serve stops.
     */
    @After
    public void awaitDownload() {
        LoginUserManager.getInstance().logout();
        synchronized (DownLoadManager.getInstance()) { // download() holds this lock while it runs
            newLoads();
        }
        if (served != null) {
            served.stop();
            System.clearProperty("ls.server");
            ServerConstants.getInstance().setEnvironment(EnvironmentEnum.prod);
        }
    }

    /** Starts the stand-in server on data (a data file's JSON), points the app at it, logs in to S1/B1 and downloads. */
    protected StandInServer serve(String data) throws Exception {
        File file = File.createTempFile("data", ".json");
        file.deleteOnExit();
        Files.writeString(file.toPath(), data);
        served = StandInServer.start(0, file, null);
        System.setProperty("ls.server", "http://127.0.0.1:" + served.getPort() + "/mt/pos");
        ServerConstants.getInstance().setEnvironment(EnvironmentEnum.prod);
        login("S1", "B1");
        DownLoadManager.getInstance().download();
        return served;
    }

    /** A new MainActivity on the same files, as after a restart of the app. */
    protected void restart() {
        controller = Console.start(controller);
        activity = controller.get();
        bridge = (JSBridge) shadowOf(activity.webView).getJavascriptInterface("JSBridge");
        idle(100);
        seen = Console.LoadRecorder.size();
    }

    /** Lets the main looper and the pool threads run for about ms milliseconds. */
    protected void idle(long ms) {
        long end = System.currentTimeMillis() + ms;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        } while (System.currentTimeMillis() < end);
    }

    /** The URLs the WebViews loaded since the last call. */
    protected List<String> newLoads() {
        List<String> list = new ArrayList<>(Console.LoadRecorder.urls().subList(seen, Console.LoadRecorder.size()));
        seen += list.size();
        return list;
    }

    /** Waits up to 8 s for the next URL that starts with prefix and returns the rest of it. */
    protected String awaitLoad(String prefix) {
        long end = System.currentTimeMillis() + 8000;
        while (System.currentTimeMillis() < end) {
            for (String url : newLoads()) {
                if (url.startsWith(prefix)) {
                    return url.substring(prefix.length());
                }
            }
            idle(30);
        }
        throw new AssertionError("no load of " + prefix);
    }

    /** bridge.invoke as the page calls it; returns the result object of the asyncCallBack reply. */
    protected JSONObject invoke(String key, String params) throws Exception {
        newLoads();
        bridge.invoke("{\"key\":\"" + key + "\",\"params\":" + params + "}");
        String js = awaitLoad("javascript:asyncCallBack(JSON.stringify(");
        return new JSONObject(js.substring(0, js.length() - 2)).getJSONObject("result");
    }

    protected JSONObject syncInvoke(String key, String params) throws Exception {
        return new JSONObject(bridge.syncInvoke("{\"key\":\"" + key + "\",\"params\":" + params + "}"));
    }

    protected JSONObject login(String shopcode, String branchcode) throws Exception {
        return invoke("login", "{\"shopcode\":\"" + shopcode + "\",\"shopname\":\"店" + shopcode
                + "\",\"branchcode\":\"" + branchcode + "\",\"servercode\":\"S\",\"access_code\":\"AC" + shopcode + "\"}");
    }
}
