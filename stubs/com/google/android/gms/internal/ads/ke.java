// Stand-in for the library's callback-to-future adapter, under the obfuscated name the code keeps.
package com.google.android.gms.internal.ads;

import callback.FutureSource;

import concurrent.ListenableFuture;

import java.util.concurrent.CompletableFuture;

public final class ke {
    /** A future that others can wait on; the source's owner completes it. */
    public static final class SourceFuture extends CompletableFuture implements ListenableFuture {
    }

    public static final ke a = new ke();

    /** Attaches a new future to the source and returns it. */
    public ListenableFuture a(FutureSource source) {
        SourceFuture future = new SourceFuture();
        source.future = future;
        return future;
    }
}
