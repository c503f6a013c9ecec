// Stand-in for Play services' options of the telemetry client; it holds nothing here.
package app.connection;

public final class ClientOptions {
}
