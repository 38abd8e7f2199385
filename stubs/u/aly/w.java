/* Stand-in for the Umeng analytics internals that u.aly.k names, written for this project: plain, in memory, no network. */
package u.aly;

/** Told when the network may be used again. */
public interface w {
    void a();
}
