package model;

/**
 * A successful API result; value is what the request parsed from the response.
 */
public final class ListResult<T> extends ApiResult<T> {
    /**
     * The caller casts value to the type its request parses; a wrong cast fails only at run time.
     */
    public final T value;

    public ListResult(T value) {
        this.value = value;
    }
}
