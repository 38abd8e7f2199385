/*
 * Stand-in for the Qiniu upload SDK (com.qiniu.android), written for this project. It puts the
 * bytes on the app's API server (system property "mechat.server", as the app's own requests use)
 * at /upload, with the key and token the server handed out; the server then serves them at its
 * domain + key. The handler is called on the main thread.
 */
package com.qiniu.android.storage;

import android.os.Handler;
import android.os.Looper;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONObject;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class UploadManager {

    public void put(final byte[] data, final String key, final String token, final UpCompletionHandler handler,
                    Object options) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                ResponseInfo info;
                JSONObject response = null;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(System.getProperty("mechat.server", "")
                            + "/upload?key=" + URLEncoder.encode(key, "UTF-8") + "&token="
                            + URLEncoder.encode(token, "UTF-8")).openConnection();
                    conn.setDoOutput(true);
                    conn.setRequestMethod("POST");
                    conn.setRequestProperty("Content-Type", "application/octet-stream");
                    OutputStream out = conn.getOutputStream();
                    out.write(data);
                    out.close();
                    int status = conn.getResponseCode();
                    InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
                    java.util.Scanner scanner = new java.util.Scanner(in, "UTF-8").useDelimiter("\\A");
                    String body = scanner.hasNext() ? scanner.next() : "";
                    in.close();
                    info = new ResponseInfo(status);
                    response = status == 200 ? new JSONObject(body) : null;
                } catch (Exception e) {
                    info = new ResponseInfo(-1);
                }
                final ResponseInfo result = info;
                final JSONObject answer = response;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        handler.complete(key, result, answer);
                    }
                });
            }
        }).start();
    }
}
