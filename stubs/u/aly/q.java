/* Stand-in for the Umeng analytics internals that u.aly.k names, written for this project: plain, in memory, no network. */
package u.aly;

import java.util.Map;

/** One analytics record: an event id with its attributes and value. */
public class q {
    public final String id;
    public final Map<String, String> map;
    public final int value;

    public q(String id, Map<String, String> map, int value) {
        this.id = id;
        this.map = map;
        this.value = value;
    }

    @Override
    public String toString() {
        return id + "\t" + (map == null ? "{}" : map.toString()) + "\t" + value;
    }
}
