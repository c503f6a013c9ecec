// Stand-in for the Play-services remote interface that a connection client's binder implements.
package app.connection;

public interface RemoteInterface {
}
