/* Stand-in for the Umeng analytics internals that u.aly.k names, written for this project: plain, in memory, no network. */
package u.aly;

/** A session record of one screen: the time in it counts as important. */
public class bl extends q {
    private final long duration;

    public bl(String page, long duration) {
        super(page, null, 0);
        this.duration = duration;
    }

    public long p() {
        return duration;
    }
}
