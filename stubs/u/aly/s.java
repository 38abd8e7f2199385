/* Stand-in for the Umeng analytics internals that u.aly.k names, written for this project: plain, in memory, no network. */
package u.aly;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/** Records held in memory until they are merged into a message. */
public class s {
    private final List<q> records = new ArrayList<q>();

    public s(Context context) {
    }

    public synchronized void a(q record) {
        records.add(record);
    }

    public synchronized int b() {
        return records.size();
    }

    public synchronized void a(bn message) {
        message.records.addAll(records);
        records.clear();
    }
}
