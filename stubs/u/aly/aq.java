/* Stand-in for the Umeng analytics internals that u.aly.k names, written for this project: plain, in memory, no network. */
package u.aly;

/** Extra entries of a message. */
public class aq {
    public bd simple;

    public void a(bd simple) {
        this.simple = simple;
    }
}
