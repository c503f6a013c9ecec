// Stand-in for Play services' feature of a service, under the name that telemetry imports (the same thing as connection.Feature).
package gms;

public class Feature extends connection.Feature {
    public Feature(String name, long version) {
        super(name, version);
    }
}
