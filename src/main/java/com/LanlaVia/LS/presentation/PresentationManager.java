/*
 * Shows one Presentation on a given secondary display, with a new X5WebView as its whole content,
 * and records that display's real metrics for the size getters. show always dismisses the previous
 * Presentation first, so at most one exists at a time. The metrics keep the last shown display's
 * values even after dismiss.
 */
package com.LanlaVia.LS.presentation;

import android.app.Presentation;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;

import com.LanlaVia.LS.util.X5WebView;

/**
 * 副屏管理：在副屏上显示一个承载 H5 的 Presentation
 */
public class PresentationManager {

    private Presentation mPresentation;
    private X5WebView webView;
    private final DisplayMetrics metrics = new DisplayMetrics();

    public static PresentationManager getInstance() {
        return Holder.instance;
    }

    private static class Holder {
        private final static PresentationManager instance = new PresentationManager();
    }

    public void show(Context context, Display display) {
        dismiss();
        // Before the first show, every metric field is zero, so the size getters return 0.
        display.getRealMetrics(metrics);
        mPresentation = new Presentation(context, display);
        webView = new X5WebView(mPresentation.getContext());
        mPresentation.setContentView(webView);
        mPresentation.show();
    }

    /** 关闭上次的 Presentation（副屏已不在时 getmPresentation 返回 null） */
    public void dismiss() {
        if (mPresentation != null) {
            mPresentation.dismiss();
            mPresentation = null;
            webView = null;
        }
    }

    public Presentation getmPresentation() {
        return mPresentation;
    }

    public X5WebView getWebView() {
        return webView;
    }

    public int getHeight() {
        return metrics.heightPixels;
    }

    public int getWidth() {
        return metrics.widthPixels;
    }

    public int getDpi() {
        return metrics.densityDpi;
    }

    public float getDensity() {
        return metrics.density;
    }

    /** 屏幕对角线尺寸（英寸） */
    public double getScreenInches() {
        // Pixels divided by dots per inch on each axis, then Pythagoras. For example, 1920/160 =
        // 12 and 1080/160 = 6.75 give about 13.77 inches. Before any show, both dpi values are 0
        // and the result is NaN.
        double x = metrics.widthPixels / metrics.xdpi;
        double y = metrics.heightPixels / metrics.ydpi;
        return Math.sqrt(x * x + y * y);
    }
}
