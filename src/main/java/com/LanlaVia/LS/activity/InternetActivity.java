/*
 * Full-screen activity whose only view is an X5WebView, which loads the address passed in the
 * intent's url extra.
 */
package com.LanlaVia.LS.activity;

import android.app.Activity;
import android.os.Bundle;

import com.LanlaVia.LS.util.X5WebView;

/**
 * 打开外部网页（syncInvoke "open"，extra "url"）
 */
public class InternetActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        X5WebView webView = new X5WebView(this);
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
