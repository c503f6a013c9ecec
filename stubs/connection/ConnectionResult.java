// Stand-in for Play services' outcome of a service connection.
package connection;

public final class ConnectionResult {
    public static final int SERVICE_MISSING = 1;
    public static final ConnectionResult SUCCESS = new ConnectionResult(0);

    public final int statusCode;

    public ConnectionResult(int statusCode) {
        this.statusCode = statusCode;
    }
}
