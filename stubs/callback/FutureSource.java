// Stand-in for the library resolver that BaseRequest hands to the future adapter (FutureAdapter).
package callback;

import java.util.concurrent.CompletableFuture;

/**
 * The owner completes the future that the adapter attached.
 */
public final class FutureSource {
    public final Object owner;
    public final int kind;
    public CompletableFuture future;

    public FutureSource(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    /** Fails the attached future; false when none is attached or it is already complete. */
    public boolean setException(Throwable error) {
        return future != null && future.completeExceptionally(error);
    }
}
