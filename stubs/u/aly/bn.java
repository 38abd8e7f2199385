/* Stand-in for the Umeng analytics internals that u.aly.k names, written for this project: plain, in memory, no network. */
package u.aly;

import java.util.ArrayList;
import java.util.List;

/** One message: its records, the session and the extra entries. */
public class bn {
    public final List<q> records = new ArrayList<q>();
    public Object session;
    public final List<aq> extras = new ArrayList<aq>();

    public void a(Object session) {
        this.session = session;
    }

    public void a(aq extra) {
        extras.add(extra);
    }

    public boolean B() {
        return !z().isEmpty();
    }

    public List<bl> z() {
        List<bl> sessions = new ArrayList<bl>();
        for (q record : records) {
            if (record instanceof bl) {
                sessions.add((bl) record);
            }
        }
        return sessions;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (q record : records) {
            sb.append(record).append('\n');
        }
        return sb.toString();
    }
}
