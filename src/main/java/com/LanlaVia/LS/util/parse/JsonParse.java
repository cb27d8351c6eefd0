/*
 * Parses JSON text into generic Gson values. In this mode Gson turns JSON numbers into Double, so
 * 1 comes back as 1.0.
 */
package com.LanlaVia.LS.util.parse;

import com.google.gson.Gson;

public class JsonParse {
    /** JSON 文本 -> Map（对象）/ List（数组）/ 基本值 */
    public static Object parse(Object json) {
        return json == null ? null : new Gson().fromJson(json.toString(), Object.class);
    }
}
