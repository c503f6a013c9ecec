// Stand-in for the callback-to-future adapter (CallbackToFutureAdapter.getFuture of androidx.concurrent:concurrent-futures) that BaseRequest.toFuture calls.
package callback;

import concurrent.ListenableFuture;

import java.util.concurrent.CompletableFuture;

public final class FutureAdapter {
    /** A future that others can wait on; the source's owner completes it. */
    public static final class SourceFuture extends CompletableFuture implements ListenableFuture {
    }

    /** Attaches a new future to the source and returns it. */
    public static ListenableFuture getFuture(FutureSource source) {
        SourceFuture future = new SourceFuture();
        source.future = future;
        return future;
    }
}
