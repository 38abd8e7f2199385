/*
 * Stand-in for Volley's RequestQueue (com.android.volley), written for this project: requests run
 * over the JDK's HTTP client, one at a time in the order they were added, on a worker thread and
 * answer on the main thread.
 */
package com.android.volley;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RequestQueue {

    /**
     * A single worker thread runs requests one at a time; Volley's own queue runs several network
     * threads by default.
     */
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    /** Parses a successful body, or turns an error status and body into a VolleyError. */
    public interface Request<T> {
        String getUrl();

        /** The form-encoded body; null sends a GET. */
        byte[] getBody();

        T parse(String body) throws Exception;

        VolleyError parseError(int status, String body);

        Response.Listener<T> getListener();

        Response.ErrorListener getErrorListener();
    }

    /**
     * Runs at once, with no start() call, and returns nothing; Volley's add returns the request
     * and its queue works only after start().
     */
    public <T> void add(final Request<T> request) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                T result = null;
                VolleyError error = null;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(request.getUrl()).openConnection();
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(20000);
                    byte[] body = request.getBody();
                    if (body != null) {
                        conn.setDoOutput(true);
                        conn.setRequestMethod("POST");
                        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                        OutputStream out = conn.getOutputStream();
                        out.write(body);
                        out.close();
                    }
                    int status = conn.getResponseCode();
                    InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
                    String text = read(in);
                    // Only status 200 counts as success here; Volley accepts any 2xx status.
                    if (status == 200) {
                        result = request.parse(text);
                    } else {
                        error = request.parseError(status, text);
                    }
                } catch (Exception e) {
                    error = new VolleyError(-1, false, String.valueOf(e));
                }
                final T answer = result;
                final VolleyError failure = error;
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (failure == null) {
                            request.getListener().onResponse(answer);
                        } else if (request.getErrorListener() != null) {
                            request.getErrorListener().onErrorResponse(failure);
                        }
                    }
                });
            }
        });
    }

    private static String read(InputStream in) throws java.io.IOException {
        if (in == null) {
            return "";
        }
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        int n;
        while ((n = in.read(chunk)) > 0) {
            buffer.write(chunk, 0, n);
        }
        in.close();
        return new String(buffer.toByteArray(), "UTF-8");
    }
}
