/* Stand-in for the Umeng analytics internals that u.aly.k names, written for this project: plain, in memory, no network. */
package u.aly;

import android.content.Context;

/** An envelope around message data, and the device's address. */
public class c {
    private final byte[] data;

    private c(byte[] data) {
        this.data = data;
    }

    public static String a(Context context) {
        return android.provider.Settings.Secure.getString(context.getContentResolver(), "android_id") + "";
    }

    public static c a(Context context, String appkey, byte[] data) {
        return new c(data);
    }

    /** The encrypted envelope; nothing is encrypted here. */
    public static c b(Context context, String appkey, byte[] data) {
        return new c(data);
    }

    public byte[] c() {
        return data;
    }
}
