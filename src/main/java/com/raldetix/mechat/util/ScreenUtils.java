/*
 * Converts dp to pixels by the display's density.
 */
package com.raldetix.mechat.util;

import android.content.Context;

public class ScreenUtils {

    public static float dpToPx(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    public static int dpToPxInt(Context context, float dp) {
        // Adding 0.5 before truncating rounds positive values to the nearest pixel: 3dp at density
        // 1.5 is 4.5, which becomes 5.
        return (int) (dpToPx(context, dp) + 0.5f);
    }
}
