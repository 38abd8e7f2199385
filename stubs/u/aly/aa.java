/* Stand-in for the Umeng analytics internals that u.aly.k names, written for this project: plain, in memory, no network. */
package u.aly;

import android.content.Context;
import android.content.SharedPreferences;

/** Launch state: the launch count and the time of the last send. */
public class aa {
    private final SharedPreferences prefs;

    public aa(Context context) {
        prefs = context.getSharedPreferences("umeng_state", Context.MODE_PRIVATE);
        prefs.edit().putInt("launches", n() + 1).commit();
    }

    /** True on the first launch, when everything is sent at once. */
    public boolean f() {
        return n() <= 1;
    }

    public int n() {
        return prefs.getInt("launches", 0);
    }

    public long o() {
        return prefs.getLong("last_send", 0L);
    }
}
