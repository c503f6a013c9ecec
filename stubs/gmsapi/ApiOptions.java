// Stand-in for Play services' options of an API.
package gmsapi;

public interface ApiOptions {
}
