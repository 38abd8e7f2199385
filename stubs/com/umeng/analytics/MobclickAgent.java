/*
 * Stand-in for Umeng's MobclickAgent (com.umeng.analytics), written for this project: it records
 * each event and screen session and hands it to u.aly.k, whose send policy then runs. There is no
 * analytics server, so nothing leaves the device.
 */
package com.umeng.analytics;

import android.content.Context;

import u.aly.bl;
import u.aly.k;
import u.aly.q;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MobclickAgent {

    /** Every record so far, oldest first. */
    public static final List<q> records = new ArrayList<q>();
    private static k manager;
    private static long resumedAt;

    private static synchronized void record(Context context, q record) {
        records.add(record);
        if (manager == null) {
            manager = new k(context.getApplicationContext());
        }
        manager.a(record);
    }

    public static void onEvent(Context context, String eventId) {
        record(context, new q(eventId, null, 0));
    }

    public static void onEvent(Context context, String eventId, Map<String, String> map) {
        record(context, new q(eventId, map, 0));
    }

    public static void onEventValue(Context context, String eventId, Map<String, String> map, int value) {
        record(context, new q(eventId, map, value));
    }

    public static void onResume(Context context) {
        resumedAt = System.currentTimeMillis();
    }

    public static void onPause(Context context) {
        record(context, new bl(context.getClass().getSimpleName(), System.currentTimeMillis() - resumedAt));
    }
}
