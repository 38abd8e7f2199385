/* Stand-in for the Umeng analytics internals that u.aly.k names, written for this project: plain, in memory, no network. */
package u.aly;

/** A delay in seconds and the time since the last send. */
public class bd {
    public final int seconds;
    public final int sinceLast;

    public bd(int seconds, int sinceLast) {
        this.seconds = seconds;
        this.sinceLast = sinceLast;
    }
}
