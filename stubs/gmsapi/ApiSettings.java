// Stand-in for Play services' settings of an API entry point.
package gmsapi;

public final class ApiSettings {
}
