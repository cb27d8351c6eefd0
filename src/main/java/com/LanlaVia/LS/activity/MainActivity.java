/*
 * Hosts the H5 cashier page in an X5WebView and exposes a JSBridge object to its script under the
 * name JSBridge. onCreate builds the views and shows the customer page on the first presentation
 * display when one exists. It then runs the device restore calls and loads the main page last.
 * EventBus messages arrive in onEvent on the main thread and drive the soft keyboard and the scan
 * tone. Every key event updates the bridge's caps-lock flag.
 */
package com.LanlaVia.LS.activity;

import android.app.Activity;
import android.content.Context;
import android.hardware.display.DisplayManager;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;

import com.LanlaVia.LS.config.GlobleConfig;
import com.LanlaVia.LS.config.MyEventBusEnum;
import com.LanlaVia.LS.jsBridge.DeviceProvider;
import com.LanlaVia.LS.jsBridge.JSBridge;
import com.LanlaVia.LS.presentation.PresentationManager;
import com.LanlaVia.LS.util.DBUtils;
import com.LanlaVia.LS.util.DeviceInit;
import com.LanlaVia.LS.util.X5WebView;
import com.example.mylibrary.utils.L;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 主界面：承载 H5 主页面与 JSBridge，有副屏时在副屏显示顾客页面，并恢复已配置的设备
 */
public class MainActivity extends Activity {
    private String TAG = getClass().getSimpleName();

    public X5WebView webView;
    public JSBridge jsBridge;
    /**
     * Set only when a presentation display was found; otherwise it stays null.
     */
    public X5WebView secondWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before anything else so that events posted during setup reach onEvent;
        // onDestroy undoes it.
        EventBus.getDefault().register(this);

        webView = new X5WebView(this);
        setContentView(webView);
        jsBridge = new JSBridge(this, webView);
        webView.addJavascriptInterface(jsBridge, "JSBridge");

        DeviceProvider.getInstance(this);

        //副屏
        DisplayManager displayManager = (DisplayManager) getSystemService(Context.DISPLAY_SERVICE);
        // Only the first display of the presentation category is used; any further displays are
        // ignored.
        Display[] displays = displayManager.getDisplays(DisplayManager.DISPLAY_CATEGORY_PRESENTATION);
        if (displays.length > 0) {
            L.i(TAG, "发现副屏：" + displays[0].getName());
            PresentationManager.getInstance().show(this, displays[0]);
            secondWebView = PresentationManager.getInstance().getWebView();
            secondWebView.loadUrl(GlobleConfig.H5_screen_index);
            jsBridge.setSecondScreenWebView(secondWebView);
        } else {
            // With no secondary display, the manager's presentation is dismissed and
            // setSecondScreenWebView is never called.
            PresentationManager.getInstance().dismiss();
        }

        //设备恢复
        DeviceInit.initDevice(this);
        DeviceInit.initNetPrinter();
        DeviceInit.initCustomerShow(DBUtils.getInstance().creatDBManger());
        DeviceInit.initReadCard(this);
        DeviceInit.initReadCard2(this);

        // The main page is loaded only after the bridge is attached and the device restore calls
        // have run.
        webView.loadUrl(GlobleConfig.H5_main_index);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MyEventBusEnum event) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        switch (event) {
            case openSoftKeyBoard:
                // Focus comes first because showSoftInput acts on the view that has input focus.
                webView.requestFocus();
                imm.showSoftInput(webView, InputMethodManager.SHOW_IMPLICIT);
                break;
            case closeSoftKeyBoard:
                imm.hideSoftInputFromWindow(webView.getWindowToken(), 0);
                break;
            case analyzeQRcode:
                //无扫码库：只给出提示音
                jsBridge.play();
                break;
            case webviewLoad:
                L.i(TAG, "webview 地址变更");
                break;
            case patchApply:
                L.i(TAG, "补丁已应用，重启后生效");
                break;
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Every key event, not only Caps Lock, refreshes the flag before normal dispatch, so the
        // bridge sees the state as of the latest key.
        jsBridge.capslock = event.isCapsLockOn();
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
