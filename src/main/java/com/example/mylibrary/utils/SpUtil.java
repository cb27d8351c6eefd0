/*
 * Reads and writes strings in the single private SharedPreferences file named LS. putString uses
 * apply, so the write reaches disk in the background while later reads in the process already see
 * it.
 */
package com.example.mylibrary.utils;

import android.content.Context;

public class SpUtil {
    private static final String NAME = "LS";

    public static String getString(Context context, String key, String def) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getString(key, def);
    }

    public static void putString(Context context, String key, String value) {
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
