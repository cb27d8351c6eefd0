// Stand-in for the lib_zxing scanner library's com.uuzuche.lib_zxing.activity.ZXingLibrary (not the vendor's code):
// the scanner views are not rebuilt, so there is nothing to size.
package com.uuzuche.lib_zxing.activity;

import android.content.Context;

public class ZXingLibrary {

    public static void initDisplayOpinion(Context context) {
    }
}
