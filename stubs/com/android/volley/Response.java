/*
 * Stand-in for Volley's Response (com.android.volley), written for this project: only the two
 * callback types the app uses. Volley's published jar lacks VolleyError.getErrorCode() and
 * isNeedShow(), which the app calls, so this package replaces it.
 */
package com.android.volley;

public class Response<T> {

    /** Called on the main thread with the parsed answer. */
    public interface Listener<T> {
        void onResponse(T response);
    }

    /** Called on the main thread when a request fails. */
    public interface ErrorListener {
        void onErrorResponse(VolleyError error);
    }
}
