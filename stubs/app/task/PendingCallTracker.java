// Stand-in for Play services' tracker of a connection's pending calls (not public), with which a call registers itself.
package app.task;

public final class PendingCallTracker {
}
