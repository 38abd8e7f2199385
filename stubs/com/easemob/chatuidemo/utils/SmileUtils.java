/* Stand-in for the Easemob chat demo's SmileUtils (com.easemob.chatuidemo.utils), written for this project: emoticons are text here, so the text stays as it is. */
package com.easemob.chatuidemo.utils;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;

public class SmileUtils {
    public static Spannable getSmiledText(Context context, CharSequence text) {
        return new SpannableString(text);
    }
}
