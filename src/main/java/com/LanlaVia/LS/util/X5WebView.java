/*
 * WebView preset for hosting pages, with JavaScript, DOM storage and file access enabled. A plain
 * WebViewClient keeps link navigation inside this view instead of handing it to another app.
 */
package com.LanlaVia.LS.util;

import android.content.Context;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 承载 H5 的 WebView（X5 内核不可用，基于系统 WebView）
 */
public class X5WebView extends WebView {

    public X5WebView(Context context) {
        super(context);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        setWebViewClient(new WebViewClient());
    }
}
