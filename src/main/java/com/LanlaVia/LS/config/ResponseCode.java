/*
 * Shared result values: string status flags for merchant-side results and integer response codes.
 * The fields are not final, so callers read their current value at run time rather than a
 * compiled-in constant.
 */
package com.LanlaVia.LS.config;

public class ResponseCode {

    //***********************************   YES/NO    ***************************************

    //***************************  代表商户端的一些返回状态  ***************************

    //成功
    public static String YES_STATUS = "1";
    //失败
    public static String NO_STATUS = "0";
    //断网
    public static String OFF_LINE = "-1";


    //***********************************   响应码    ***************************************

    //成功
    public static int SUCCESS = 200;

    public static int Failed = 401;

    public static int NETWORKSUCCESS = 1;

}
