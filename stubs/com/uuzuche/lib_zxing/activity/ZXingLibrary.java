// Stand-in for the lib_zxing scanner library's com.uuzuche.lib_zxing.activity.ZXingLibrary (not the vendor's code):
// keeps the display metrics the scanner views would size themselves by.
package com.uuzuche.lib_zxing.activity;

import android.content.Context;
import android.util.DisplayMetrics;

public class ZXingLibrary {

    public static DisplayMetrics displayMetrics;

    public static void initDisplayOpinion(Context context) {
        displayMetrics = new DisplayMetrics();
        displayMetrics.setTo(context.getResources().getDisplayMetrics());
    }
}
