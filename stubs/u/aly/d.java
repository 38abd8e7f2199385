/* Stand-in for the Umeng analytics internals that u.aly.k names, written for this project: plain, in memory, no network. */
package u.aly;

import android.content.Context;

/** The session that a message reports. */
public class d {
    private static d instance;
    private long start;

    public static synchronized d a(Context context) {
        if (instance == null) {
            instance = new d();
        }
        return instance;
    }

    public void a() {
        if (start == 0) {
            start = System.currentTimeMillis();
        }
    }

    public Object b() {
        return start;
    }

    public void d() {
        start = 0;
    }
}
