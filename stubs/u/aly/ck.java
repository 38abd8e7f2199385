/* Stand-in for the Umeng analytics internals that u.aly.k names, written for this project: plain, in memory, no network. */
package u.aly;

/** Reads a message written by cq. */
public class ck {
    public void a(bn message, byte[] data) throws java.io.UnsupportedEncodingException {
        for (String line : new String(data, "UTF-8").split("\n")) {
            String[] parts = line.split("\t");
            if (parts.length == 3) {
                message.records.add(new q(parts[0], null, Integer.parseInt(parts[2])));
            }
        }
    }
}
