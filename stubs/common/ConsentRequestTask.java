// Stand-in for the consent (UMP) SDK's consent info update request (the SDK is not served here).
package common;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import callbacks.FailureListener;

import com.google.android.gms.internal.ads.ConsentRequestOptions;

/**
 * Kind 0 runs on the module's executor: with no consent server here the update completes at once,
 * no form is required, and kind 1 is posted to the main thread to tell the success listener.
 */
public final class ConsentRequestTask implements Runnable {
    public final ConsentModule module;
    public final Activity activity;
    public final ConsentRequestOptions options;
    public final ConsentInfo.OnConsentInfoUpdateSuccessListener successListener;
    public final FailureListener failureListener;
    public final int kind;

    public ConsentRequestTask(ConsentModule module, Activity activity, ConsentRequestOptions options, ConsentInfo.OnConsentInfoUpdateSuccessListener successListener, FailureListener failureListener, int kind) {
        this.module = module;
        this.activity = activity;
        this.options = options;
        this.successListener = successListener;
        this.failureListener = failureListener;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 0) {
            new Handler(Looper.getMainLooper()).post(new ConsentRequestTask(module, activity, options, successListener, failureListener, 1));
        } else {
            successListener.onConsentInfoUpdateSuccess();
        }
    }
}
