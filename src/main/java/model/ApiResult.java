package model;

/**
 * Outcome of an API call: a ListResult with the value, or an ErrorResult with the exception.
 */
public abstract class ApiResult<T> {
}
