package model;

/**
 * The MD5 of an uploaded file as computed while sending it, in lower-case hex; null when no check
 * was asked for.
 */
public final class HashResult {
    public final String hash;

    /**
     * Compare against a lower-case hex digest; null means there is nothing to check.
     */
    public HashResult(String hash) {
        this.hash = hash;
    }
}
