/*
 * Writes the captured error details as one error-level log line under the caller's tag, with parts
 * separated by " | ".
 */
package com.LanlaVia.LS.util;

import com.example.mylibrary.utils.L;

public class ExceptionUtils {
    /** 记录异常：标签、方法、描述、错误码、异常信息、用户提示及两项附加信息 */
    public static void capture(String tag, String method, String desc, int code, String errMsg, String userMsg, String params, String extra) {
        L.e(tag, "异常[" + code + "] " + method + " " + desc + ": " + errMsg + " | " + userMsg + " | " + params + " | " + extra);
    }
}
