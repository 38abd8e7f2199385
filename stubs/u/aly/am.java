/* Stand-in for the Umeng analytics internals that u.aly.k names, written for this project: plain, in memory, no network. */
package u.aly;

/** The launch record, with the launch count. */
public class am extends q {
    public am(int launches) {
        super("launch", null, launches);
    }
}
