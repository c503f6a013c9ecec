package model;

/**
 * A failed API result: the transport error (a VolleyError) or the exception a request threw.
 */
public final class ErrorResult<T> extends ApiResult<T> {
    /**
     * Its text is what the screens show the user on failure.
     */
    public final Exception exception;

    public ErrorResult(Exception exception) {
        this.exception = exception;
    }
}
