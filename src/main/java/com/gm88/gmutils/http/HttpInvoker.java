/*
 * Sends a form-encoded POST on a new thread for each call. post builds the form with
 * UCommUtil.buildUrl, writes it, reads the whole reply as UTF-8 and catches every exception, so
 * the listener always gets a string: the reply body, or FAILED after the error is logged with the
 * url.
 */
package com.gm88.gmutils.http;

import com.gm88.gmutils.SDKLog;
import com.gm88.gmutils.UCommUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * 表单 POST，在子线程请求，结果也在子线程回调
 */
public class HttpInvoker {
    private static final String TAG = "com.gm88.gmutils.http.HttpInvoker";
    private static final String FAILED = "网络请求数据失败";

    public interface OnResponsetListener {
        void OnResponse(String result);
    }

    public void postAsync(final String url, final Map<String, String> params, final OnResponsetListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The listener runs on this worker thread, so it must not touch views directly.
                listener.OnResponse(post(url, params));
            }
        }).start();
    }

    private String post(String url, Map<String, String> params) {
        try {
            // 复用 buildUrl 拼出 k=v&k=v 的表单
            byte[] form = UCommUtil.buildUrl("", params).replaceFirst("^\\?", "").getBytes("UTF-8");
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = conn.getOutputStream();
            out.write(form);
            out.close();
            // For a status of 400 or more getInputStream throws, so error replies also end as
            // FAILED.
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            for (int n; (n = in.read(b)) > 0; ) {
                buf.write(b, 0, n);
            }
            in.close();
            conn.disconnect();
            return buf.toString("UTF-8");
        } catch (Exception e) {
            SDKLog.e(TAG, "post " + url + " failed", e);
            return FAILED;
        }
    }
}
