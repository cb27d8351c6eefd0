/*
 * Generic result holder carrying a status code, a message, a typed payload and a business error
 * code.
 */
package com.LanlaVia.LS.entity.bean;

import com.LanlaVia.LS.config.ResponseCode;

/**
 * 接口返回结果，code 取 ResponseCode，未设置时为成功（同步方法 goto/open 不设置 code）
 */
public class ResponseEntity<T> {
    private int code = ResponseCode.SUCCESS;
    private String msg;
    private T data;
    /**
     * Stays 0 unless setErrorCode is called.
     */
    private int errorCode;//2001 未查询到商品，2002 PLU 重复

    public int getCode() { return code; }
    public void setCode(int code) { this.code = code; }
    public String getMsg() { return msg; }
    public void setMsg(String msg) { this.msg = msg; }
    public T getData() { return data; }
    public void setData(T data) { this.data = data; }
    public int getErrorCode() { return errorCode; }
    public void setErrorCode(int errorCode) { this.errorCode = errorCode; }
}
