// Stand-in for Play services' settings of a service client.
package base;

public final class ClientSettings {
}
