// Stand-in for Play services' listener of a client's failed connection.
package gmsapi;

public interface ConnectionFailedListener {
}
