// Stand-in for Play services' argument checks.
package app.connection;

public final class Preconditions {
    /** The value itself; a null one throws. */
    public static <T> T validate(T value) {
        if (value == null) {
            throw new NullPointerException("null reference");
        }
        return value;
    }
}
