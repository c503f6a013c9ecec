// Stand-in for the Play-services remote interface that both sides of a service binder implement.
package app.ipc;

public interface RemoteService {
}
