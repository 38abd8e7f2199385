/*
 * post copies the caller's parameters and adds the three identity fields. It then queues an
 * anonymous request whose methods supply the URL, the form-encoded body, the success parsing and
 * the error parsing. The server address and the identity values are read from shared static state.
 * The URL is read again when the request asks for it, and the identity values are read when post
 * is called.
 */
package com.raldetix.mechat.network;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.raldetix.mechat.Application;
import com.raldetix.mechat.Constants;

import org.json.JSONObject;

import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Sends the app's API requests to one server. The base URL comes from the system property
 * "mechat.server" and defaults to Constants.PROD_SERVER. Every request carries the install's
 * app_id and the signed-in user's user_id and user_token. A 200 answer is handed to the listener,
 * parsed into the asked type (String: the body as it is); any other answer becomes a VolleyError
 * with the body's "code", "need_show" and "msg".
 */
public class NetworkManager {

    private static NetworkManager mInstance;
    private final RequestQueue mQueue = new RequestQueue();
    /**
     * One Gson instance serves every request's parse step.
     */
    private final Gson mGson = new Gson();

    private NetworkManager(Context context) {
    }

    /**
     * Synchronized, so two threads calling it first can't each create an instance.
     */
    public static synchronized NetworkManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new NetworkManager(context);
        }
        return mInstance;
    }

    public static String getServer() {
        // Read on every call, so changing the property affects requests whose URL is built
        // afterwards.
        return System.getProperty("mechat.server", Constants.PROD_SERVER);
    }

    public <T> void post(final String path, Map<String, String> params, final Type type,
                         final Response.Listener<T> listener, final Response.ErrorListener errorListener) {
        // Works on a copy, so the caller's map is never changed, and identity keys put next
        // overwrite any caller keys with the same names.
        final Map<String, String> all = new HashMap<String, String>(params);
        // A missing app id or token is sent as an empty value instead of being left out.
        all.put("app_id", Application.appId == null ? "" : Application.appId);
        all.put("user_id", String.valueOf(Application.userId));
        all.put("user_token", Application.userToken == null ? "" : Application.userToken);
        mQueue.add(new RequestQueue.Request<T>() {
            @Override
            public String getUrl() {
                return getServer() + path;
            }

            @Override
            public byte[] getBody() {
                StringBuilder sb = new StringBuilder();
                try {
                    for (Map.Entry<String, String> entry : all.entrySet()) {
                        // Pairs are joined with '&' in HashMap iteration order, which is not
                        // fixed.
                        if (sb.length() > 0) {
                            sb.append('&');
                        }
                        // Keys and values are URL-encoded as UTF-8, with null values sent as
                        // empty, e.g. "a"→"x y" becomes "a=x+y".
                        sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                                .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
                    }
                    return sb.toString().getBytes("UTF-8");
                } catch (java.io.UnsupportedEncodingException e) {
                    // UTF-8 is a charset every Java platform must support, so this branch is not
                    // expected to run.
                    throw new IllegalStateException(e);
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public T parse(String body) {
                // For String the body is returned untouched; any other type is filled by Gson from
                // the JSON body.
                return type == String.class ? (T) body : (T) mGson.fromJson(body, type);
            }

            @Override
            public VolleyError parseError(int status, String body) {
                try {
                    JSONObject error = new JSONObject(body);
                    // code falls back to the HTTP status, need_show defaults to false and msg to
                    // null, e.g. {"msg":"x"} with status 400 gives code 400.
                    return new VolleyError(error.optInt("code", status), error.optBoolean("need_show"),
                            error.opt("msg") == null ? null : error.get("msg").toString());
                } catch (Exception e) {
                    // A body that isn't a JSON object yields only the status, e.g. "HTTP 500".
                    return new VolleyError(status, false, "HTTP " + status);
                }
            }

            @Override
            public Response.Listener<T> getListener() {
                return listener;
            }

            @Override
            public Response.ErrorListener getErrorListener() {
                return errorListener;
            }
        });
    }
}
