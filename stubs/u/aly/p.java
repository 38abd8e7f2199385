/* Stand-in for the Umeng analytics internals that u.aly.k names, written for this project: plain, in memory, no network. */
package u.aly;

/** The record store's side of the analytics manager. */
public interface p {
    void a(q record);

    void b(q record);

    void b();

    void c();
}
