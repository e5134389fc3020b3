/*
 * Sends a JSON string by HTTP POST and hands the outcome to a callback. post opens a connection
 * configured by getHttpURLConnection, writes the body, and on a 200 reply reads the whole response
 * into one string for onSuccess; any other status or any thrown error goes to onFailure instead.
 * Connection and streams are released in the finally block on every path.
 */
package com.kwai.monitor.net;

import com.kwai.monitor.model.ResponseError;
import com.kwai.monitor.util.Logger;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpClient {
    private static final String TAG = "b";

    public void post(String url, String jsonString, HttpCallback callback) {
        HttpURLConnection connection = null;
        BufferedWriter writer = null;
        BufferedReader reader = null;
        try {
            connection = getHttpURLConnection(url, "POST");
            connection.connect();
            writer = new BufferedWriter(new OutputStreamWriter(connection.getOutputStream()));
            writer.write(jsonString);
            writer.flush();
            // Any status other than 200, including other 2xx codes, is reported with the server's
            // code and reason text.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Logger.info(TAG, "response code error:" + connection.getResponseCode());
                callback.onFailure(new ResponseError(connection.getResponseCode(), connection.getResponseMessage()));
                return;
            }
            reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            StringBuilder srbBuilder = new StringBuilder();
            String str;
            // reading stops at the end of the stream; line breaks are dropped
            while ((str = reader.readLine()) != null) {
                srbBuilder.append(str);
            }
            callback.onSuccess(srbBuilder.toString());
        } catch (Throwable e) {
            Logger.info(TAG, "postRequestByJson error:" + e.getMessage());
            callback.onFailure(new ResponseError(-1, e.getMessage()));
            e.printStackTrace();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private HttpURLConnection getHttpURLConnection(String urlstring, String requestMethod) {
        // On any setup error this logs and returns null, or a partly configured connection if the
        // failure came after openConnection.
        HttpURLConnection conn = null;
        try {
            URL url = new URL(urlstring);
            conn = (HttpURLConnection) url.openConnection();
            // Connect and read are each limited to 5000 ms.
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            conn.setDoInput(true);
            // Output must be enabled for post to write the request body.
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod(requestMethod);
            conn.setRequestProperty("Content-Type", "application/json;charset=utf-8");
        } catch (Exception e) {
            Logger.info(TAG, "getHttpURLConnection error:" + e.getMessage());
            e.printStackTrace();
        }
        return conn;
    }
}
