// Stand-in for the consent (UMP) SDK's module that holds its executor and consent info (the SDK is not served here).
package common;

import android.content.Context;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * One per process: the executor that consent requests run on and the provider of the consent info.
 */
public final class ConsentModule {
    private static ConsentModule instance;

    public final Executor executor;
    public final ConsentInfoProvider infoProvider;

    private ConsentModule() {
        // A daemon thread, so a pending request never keeps the process alive.
        this.executor = Executors.newSingleThreadExecutor(runnable -> {
            Thread thread = new Thread(runnable, "Consent requests");
            thread.setDaemon(true);
            return thread;
        });
        this.infoProvider = new ConsentInfoProvider(this);
    }

    public static synchronized ConsentModule get(Context context) {
        if (instance == null) {
            instance = new ConsentModule();
        }
        return instance;
    }
}
