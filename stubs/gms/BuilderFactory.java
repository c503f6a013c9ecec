// Stand-in for Play services' builder of an API's clients.
package gms;

public final class BuilderFactory {
    public final int kind;

    public BuilderFactory(int kind) {
        this.kind = kind;
    }
}
