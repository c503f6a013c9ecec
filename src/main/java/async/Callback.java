package async;

/**
 * Receives the result of a ResultFuture once it is complete.
 */
public interface Callback {
    /**
     * Gets whatever complete was given, null included. It is called once for each registration.
     */
    void onResult(Object result);
}
