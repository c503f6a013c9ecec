// Stand-in for Play services' listener of a client's connection.
package gmsapi;

public interface ConnectionCallbacks {
}
