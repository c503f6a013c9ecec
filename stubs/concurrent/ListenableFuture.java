// Stand-in for the listenable-future interface that BaseRequest.toFuture returns.
package concurrent;

import java.util.concurrent.Future;

public interface ListenableFuture extends Future {
}
