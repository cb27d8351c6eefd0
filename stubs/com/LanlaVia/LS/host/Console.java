// Start console: stands in for the device and the H5 page; the Android host is Robolectric.
// Robolectric builds the application and MainActivity (option --second-display adds a presentation
// display first). Then each stdin line is one bridge call as the page would make it: the JSBridge
// method name, then its arguments separated by tabs; the line "restart" starts MainActivity again on
// the same files. The console calls it on the interface object registered on the WebView, lets the
// main looper and the pool threads run, and prints "=> <return value>" and every URL
// (javascript: or page) the WebViews loaded since the last line.
package com.LanlaVia.LS.host;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.Display;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.LanlaVia.LS.activity.MainActivity;
import com.LanlaVia.LS.device.DeviceManager;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDisplayManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Console {

    public static void main(String[] args) {
        if (System.getProperty("robolectric.usePreinstrumentedJars") == null) {
            System.setProperty("robolectric.usePreinstrumentedJars", "false");
        }
        for (String arg : args) {
            if ("--second-display".equals(arg)) {
                System.setProperty("ls.secondDisplay", "true");
            }
        }
        Result result = new JUnitCore().run(Request.method(Host.class, "run"));
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** Destroys the running MainActivity (if any) and starts a new one on the same files, as after a restart of the app. */
    public static ActivityController<MainActivity> start(ActivityController<MainActivity> running) {
        if (running != null) {
            running.destroy();
            DeviceManager.getInstance().getDeviceMap().clear();
        }
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    /** Records every URL any WebView loads (Robolectric keeps only the last one). */
    @Implements(WebView.class)
    public static class LoadRecorder extends ShadowWebView {
        static final List<Object[]> loads = new ArrayList<>();

        @RealObject
        private WebView real;

        @Implementation
        @Override
        protected void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
            synchronized (loads) {
                loads.add(new Object[]{real, url});
            }
            super.loadUrl(url, additionalHttpHeaders);
        }

        public static void clear() {
            synchronized (loads) {
                loads.clear();
            }
        }

        public static int size() {
            synchronized (loads) {
                return loads.size();
            }
        }

        public static List<String> urls() {
            List<String> urls = new ArrayList<>();
            synchronized (loads) {
                for (Object[] load : loads) {
                    urls.add((String) load[1]);
                }
            }
            return urls;
        }
    }

    @RunWith(RobolectricTestRunner.class)
    @Config(sdk = 35, shadows = LoadRecorder.class)
    public static class Host {
        private MainActivity activity;
        private int printed;

        @Test
        public void run() throws Exception {
            if (Boolean.getBoolean("ls.secondDisplay")) {
                ShadowDisplayManager.addDisplay("w480dp-h320dp", Display.TYPE_EXTERNAL);
            }
            ActivityController<MainActivity> controller = null;
            Object bridge = null;
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
            String line = "restart"; // the first start
            do {
                if (line.isEmpty()) {
                    continue;
                }
                if ("restart".equals(line)) {
                    controller = start(controller);
                    activity = controller.get();
                    bridge = shadowOf(activity.webView).getJavascriptInterface("JSBridge");
                } else {
                    try {
                        System.out.println("=> " + call(bridge, line.split("\t", -1)));
                    } catch (InvocationTargetException e) {
                        System.out.println("!! " + e.getCause());
                    } catch (Exception e) {
                        System.out.println("!! " + e);
                    }
                }
                runLoopers();
                printLoads();
            } while ((line = in.readLine()) != null);
        }

        private Object call(Object bridge, String[] parts) throws Exception {
            int argc = parts.length - 1;
            for (Method m : bridge.getClass().getMethods()) {
                if (m.getName().equals(parts[0]) && m.getParameterCount() == argc
                        && m.isAnnotationPresent(JavascriptInterface.class)) {
                    Class<?>[] types = m.getParameterTypes();
                    Object[] values = new Object[argc];
                    for (int i = 0; i < argc; i++) {
                        String raw = parts[i + 1];
                        values[i] = types[i] == int.class ? Integer.parseInt(raw)
                                : types[i] == boolean.class ? Boolean.parseBoolean(raw) : raw;
                    }
                    Object ret = m.invoke(bridge, values);
                    return m.getReturnType() == void.class ? "(void)" : ret;
                }
            }
            throw new NoSuchMethodException("JSBridge 没有 " + argc + " 个参数的方法 " + parts[0]);
        }

        /** Runs the main looper (the clock follows real time) until ~300 ms pass with nothing new, at most 5 s. */
        private void runLoopers() throws InterruptedException {
            ShadowLooper looper = shadowOf(Looper.getMainLooper());
            long start = System.currentTimeMillis();
            long quietSince = start;
            int seen = -1;
            while (System.currentTimeMillis() - start < 5000) {
                boolean busy = !looper.isIdle();
                looper.idleFor(Duration.ofMillis(20));
                int n;
                synchronized (LoadRecorder.loads) {
                    n = LoadRecorder.loads.size();
                }
                if (busy || n != seen) {
                    seen = n;
                    quietSince = System.currentTimeMillis();
                } else if (System.currentTimeMillis() - quietSince >= 300) {
                    break;
                }
                Thread.sleep(20);
            }
        }

        private void printLoads() {
            synchronized (LoadRecorder.loads) {
                for (; printed < LoadRecorder.loads.size(); printed++) {
                    Object[] load = LoadRecorder.loads.get(printed);
                    String view = load[0] == activity.webView ? "main"
                            : load[0] == activity.secondWebView ? "second" : load[0].getClass().getSimpleName();
                    System.out.println("[" + view + "] " + load[1]);
                }
            }
        }
    }
}
