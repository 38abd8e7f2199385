/* Stand-in for the Umeng analytics internals that u.aly.k names, written for this project: plain, in memory, no network. */
package u.aly;

import android.content.Context;

/** Builds the full message with the report policy it was made under. */
public class ak {
    private int policy;

    public void a(int policy) {
        this.policy = policy;
    }

    /** Whether messages are sent compressed, which policy 3 asks for. */
    public boolean c() {
        return policy == 3;
    }

    public bn a(Context context, bn message) {
        return message;
    }
}
