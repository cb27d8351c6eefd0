/*
 * Sends form-encoded HTTP requests with HttpURLConnection. request works synchronously and returns
 * the body of an HTTP 200 reply, or throws IOException. query_Map runs request on the shared
 * thread pool and hands the outcome to a callback on that pool thread.
 */
package com.LanlaVia.LS.net;

import android.content.Context;

import com.example.mylibrary.thread.ThreadPoolExeManager;
import com.example.mylibrary.utils.L;

import org.xutils.http.HttpMethod;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * HTTP 请求：表单参数，在线程池中执行，HTTP 200 回调 onSuccess(响应体)，其余回调 onFailed
 */
public class HttpHelperCustom {
    private static final String TAG = "HttpHelperCustom";
    private static HttpHelperCustom instance;

    /**
     * Lazily creates the one instance; the context argument is not used or stored.
     */
    public static synchronized HttpHelperCustom getInstance(Context context) {
        if (instance == null) {
            instance = new HttpHelperCustom();
        }
        return instance;
    }

    public void query_Map(String url, Map<String, String> params, HttpCallbackCustom callback) {
        // Shorthand for a POST without extra headers.
        query_Map(HttpMethod.POST, url, null, params, callback);
    }

    public void query_Map(final HttpMethod method, final String url, final Map<String, String> headers,
                          final Map<String, String> params, final HttpCallbackCustom callback) {
        ThreadPoolExeManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                String body;
                try {
                    // Only IOException reaches onFailed; a runtime exception from request escapes
                    // into the pool task.
                    body = request(method, url, headers, params);
                } catch (IOException e) {
                    L.e(TAG, "请求失败 " + url + " : " + e.getMessage());
                    callback.onFailed(e.getMessage());
                    return;
                }
                // Called outside the try, so an exception thrown inside onSuccess never also
                // triggers onFailed.
                callback.onSuccess(body);
            }
        });
    }

    /** 同步请求，返回 HTTP 200 的响应体，否则抛 IOException */
    public String request(HttpMethod method, String url, Map<String, String> headers, Map<String, String> params) throws IOException {
        // Builds key=value pairs joined by '&', each URL-encoded as UTF-8, in the map's iteration
        // order. A null value is sent as empty: {a:"x y", b:null} gives a=x+y&b=.
        StringBuilder form = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                form.append(form.length() > 0 ? "&" : "").append(URLEncoder.encode(e.getKey(), "UTF-8"))
                        .append('=').append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
            }
        }
        boolean post = method == HttpMethod.POST;
        // POST sends the form as the body. Other methods append it to the URL, using '&' when a
        // query already exists: '/p?x=1' becomes '/p?x=1&a=2'. An empty form leaves the URL
        // unchanged.
        HttpURLConnection conn = (HttpURLConnection) new URL(post || form.length() == 0 ? url
                : url + (url.contains("?") ? "&" : "?") + form).openConnection();
        try {
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            // Any method other than POST is sent as GET.
            conn.setRequestMethod(post ? "POST" : "GET");
            if (headers != null) {
                for (Map.Entry<String, String> e : headers.entrySet()) {
                    conn.setRequestProperty(e.getKey(), e.getValue());
                }
            }
            if (post) {
                conn.setDoOutput(true);
                // Set after the caller's headers, so it overrides a Content-Type given in headers.
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(form.toString().getBytes(StandardCharsets.UTF_8));
                }
            }
            int code = conn.getResponseCode();
            // Any status other than 200, including 201 or 204, is treated as failure.
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code + " " + conn.getResponseMessage());
            }
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) != -1; ) {
                    bytes.write(buf, 0, n);
                }
                // The body is decoded as UTF-8 whatever charset the server declares.
                return bytes.toString("UTF-8");
            }
        } finally {
            // Runs on every path, including after the IOException for a non-200 status.
            conn.disconnect();
        }
    }
}
