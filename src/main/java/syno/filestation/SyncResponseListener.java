/*
 * Lets a caller wait synchronously on an asynchronous request. Either outcome wraps the reply or
 * the error in a result object and stores it in the shared AtomicReference. Only then does it
 * count down the latch, so a thread woken from await always finds the result set.
 */
package syno.filestation;

import model.ApiResponse;
import model.ErrorResult;
import model.ListResult;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

public final class SyncResponseListener extends BaseRequest {
    public final AtomicReference result;
    public final CountDownLatch latch;

    public SyncResponseListener(AtomicReference result, CountDownLatch latch) {
        super(0);
        this.result = result;
        this.latch = latch;
    }

    @Override
    public final void onSuccess(Object responseObj) {
        ApiResponse response = (ApiResponse) responseObj;
        ListResult listResult = new ListResult(response);
        result.set(listResult);
        latch.countDown();
    }

    @Override
    public final void onError(com.android.volley.VolleyError error) {
        ErrorResult errorResult = new ErrorResult(error);
        result.set(errorResult);
        latch.countDown();
    }
}
