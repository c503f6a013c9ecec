// Stand-in for the consent (UMP) SDK's consent information (the SDK is not served here).
package common;

/**
 * Whether a consent info update was requested, guarded by lock.
 */
public final class ConsentInfo {
    /** Told when a consent info update has completed. */
    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public final Object lock = new Object();
    public boolean requested;
    public final ConsentModule module;

    public ConsentInfo(ConsentModule module) {
        this.module = module;
    }
}
