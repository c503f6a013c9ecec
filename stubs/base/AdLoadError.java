// Stand-in for the Mobile Ads load error (the SDK is not served here).
package base;

/**
 * Why an ad did not load: a code and a message.
 */
public final class AdLoadError {
    public static final int NO_FILL = 3;

    public final int code;
    public final String message;

    public AdLoadError(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
