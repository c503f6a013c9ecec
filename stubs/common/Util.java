// Stand-in for the Play-services check that ApiCall subclasses make on a listener entry.
package common;

public final class Util {
    /** No listener is registered under the null key: an entry found there is a fault. */
    public static void checkEntry(Object entry) {
        if (entry != null) {
            throw new IllegalStateException("unexpected listener entry: " + entry);
        }
    }
}
