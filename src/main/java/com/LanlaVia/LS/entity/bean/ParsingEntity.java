/*
 * Gson maps an H5 call into its key and raw params, and the reply is carried by a ResultBean with
 * status, data, message and error code.
 */
package com.LanlaVia.LS.entity.bean;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

/**
 * H5 调用信封：{"key": 方法名, "params": JSON}；返回时 params 置空，result 为结果
 */
public class ParsingEntity {
    private String key;
    private JsonElement params;
    private ResultBean result;

    /** JSON 无法解析时返回 null */
    public static ParsingEntity parsing(String json) {
        try {
            // JsonParseException also covers Gson's syntax errors, so malformed text yields null
            // instead of throwing.
            return new Gson().fromJson(json, ParsingEntity.class);
        } catch (JsonParseException e) {
            return null;
        }
    }

    public String getKey() { return key; }

    /** params 的 JSON 文本，没有时为 null */
    public String getParams() {
        // An object param gives its JSON text, such as {"a":1}. A string param keeps its quote
        // marks, so abc comes back as "abc" with the quotes.
        return params == null || params.isJsonNull() ? null : params.toString();
    }

    public void setParams(JsonElement params) { this.params = params; }
    public ResultBean getResult() { return result; }
    public void setResult(ResultBean result) { this.result = result; }

    public static class ResultBean {
        private String status;//1 成功，0 失败
        private Object data;
        private String msg;
        /**
         * Stays 0 when the three-argument constructor is used.
         */
        private int errorCode;

        public ResultBean(String status, Object data, String msg) {
            this.status = status;
            this.data = data;
            this.msg = msg;
        }

        public ResultBean(String status, Object data, String msg, int errorCode) {
            this(status, data, msg);
            this.errorCode = errorCode;
        }
    }
}
