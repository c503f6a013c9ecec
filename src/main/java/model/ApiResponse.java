package model;

import org.json.JSONObject;

/**
 * The envelope of every Web API reply: data is set only on success, error only on failure.
 */
public final class ApiResponse {
    /**
     * Check success before choosing between data and error.
     */
    public final boolean success;
    public final JSONObject data;
    public final JSONObject error;

    public ApiResponse(boolean success, JSONObject data, JSONObject error) {
        this.success = success;
        this.data = data;
        this.error = error;
    }
}
