/* Stand-in for the Umeng analytics internals that u.aly.k names, written for this project: plain, in memory, no network. */
package u.aly;

/** Writes a message as text, one record a line. */
public class cq {
    public byte[] a(bn message) throws java.io.UnsupportedEncodingException {
        return message.toString().getBytes("UTF-8");
    }
}
