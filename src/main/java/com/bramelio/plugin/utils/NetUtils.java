/*
 * Posts text and returns the reply as a String. Every failure path logs a warning and returns
 * null, so callers need only a null check, and the finally block disconnects on every path.
 */
package com.bramelio.plugin.utils;

import com.bramelio.plugin.log.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class NetUtils {

    /**
     * 阻塞式 POST（调用方在工作线程上）；超时、连接失败或非 200 应答返回 null
     */
    public static String post(String url, String body) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // Timeouts are in milliseconds: up to 3 s to connect and 1.5 s for each blocking read.
            conn.setConnectTimeout(3000);
            conn.setReadTimeout(1500);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "text/plain;charset=UTF-8");
            OutputStream out = conn.getOutputStream();
            out.write(body.getBytes(StandardCharsets.UTF_8));
            // The body stream is closed before getResponseCode, which waits for the reply.
            out.close();
            // Only 200 counts as success; 201 or 204 are treated as failure as well.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                LogUtils.w("支付服务应答 HTTP " + conn.getResponseCode());
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            // Reads until read returns -1 at the end of the stream.
            for (int n; (n = in.read(b)) > 0; ) {
                buf.write(b, 0, n);
            }
            in.close();
            // Decodes once at the end, so a multibyte character split across two reads stays
            // whole.
            return new String(buf.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            // Timeouts also land here, since SocketTimeoutException is an IOException.
            LogUtils.w("支付服务通讯失败: " + e);
            return null;
        } finally {
            if (conn != null) {
                // Runs on success, HTTP error and exception alike.
                conn.disconnect();
            }
        }
    }
}
