/*
 * Formats epoch milliseconds as yyyy-MM-dd HH:mm:ss in the default time zone, using a new
 * formatter on each call.
 */
package com.example.mylibrary.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {
    public static String getTime(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }
}
