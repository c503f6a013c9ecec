// Stand-in for Play services' key of an API's client.
package telemetry;

public final class ClientKey {
    public final int kind;

    public ClientKey(int kind) {
        this.kind = kind;
    }
}
