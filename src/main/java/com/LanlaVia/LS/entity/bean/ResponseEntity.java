package com.LanlaVia.LS.entity.bean;

/**
 * 接口返回结果，code 取 ResponseCode
 */
public class ResponseEntity<T> {
    private int code;
    private String msg;
    private T data;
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
