/*
 * Formats epoch milliseconds as year-month-day hour:minute in the device's default time zone.
 */
package com.raldetix.mechat.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {

    public static String getTime(long timeMillis) {
        // A new formatter on each call means no SimpleDateFormat instance is shared between
        // threads; 0 in a UTC zone gives "1970-01-01 00:00".
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(timeMillis));
    }
}
