package syno.filestation;

import callback.FutureSource;

import concurrent.ListenableFuture;

import futures.ResultFuture;
import model.ErrorResult;

import com.android.volley.VolleyError;

import callback.FutureAdapter;

public abstract class BaseRequest {
    // Holds either a FutureSource or, in subclasses, a ResultFuture.
    public Object callback;

    public BaseRequest() {
        // The default constructor stores a FutureSource; toFuture works only on this path.
        this.callback = new FutureSource(this, 20);
    }

    public abstract void onSuccess(Object obj);

    public ListenableFuture toFuture() {
        FutureSource futureSource = (FutureSource) this.callback;
        return FutureAdapter.getFuture(futureSource);
    }

    public void onError(VolleyError requestError) {
        // On the default constructor path the error fails the future that toFuture returned.
        if (this.callback instanceof FutureSource) {
            ((FutureSource) this.callback).setException(requestError);
            return;
        }
        ResultFuture resultFuture = (ResultFuture) this.callback;
        if (resultFuture != null) {
            resultFuture.complete(new ErrorResult(requestError));
        }
    }

    // Leaves the callback unset so subclasses can supply their own.
    public BaseRequest(int unused) {
    }
}
