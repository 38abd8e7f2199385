/* Stand-in for the Umeng analytics internals that u.aly.k names, written for this project: plain, in memory, no network. */
package u.aly;

import android.content.Context;

/** Sends a message. There is no analytics server here, so the message stays unsent. */
public class y {
    public y(Context context, aa state) {
    }

    public void a(w callback) {
    }

    public void a(bn message) {
    }

    public void a(boolean encrypt) {
    }

    public void b(boolean compress) {
    }

    public void a() {
    }
}
