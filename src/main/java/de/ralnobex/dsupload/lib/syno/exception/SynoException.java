/*
 * Base exception for the Synology client that can turn a JSON error object into an ApiErrorCode
 * from ApiErrorCode.codesByKey. The message is the JSON text, and the code comes from its "code"
 * field. The lookup uses the plain number, or, when an API name is given, first "api_code" with
 * the plain number as fallback. toString shows the code whenever one was found.
 */
package de.ralnobex.dsupload.lib.syno.exception;

import syno.filestation.ApiErrorCode;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parent class for all exceptions thrown by the Synology API client
 */
public class SynoException extends java.lang.Exception {

    private ApiErrorCode errorCode;

    public SynoException() {
        super();
    }

    public SynoException(String s) {
        super(s);
    }

    public SynoException(String message, Throwable cause) {
        super(message, cause);
    }

    public SynoException(String message, JSONObject json) {
        // The JSON is parsed into a nested SynoException used as the cause, so its code is read
        // through getCause().getCode(), while this object's getCode() stays null.
        super(message, new SynoException(json));
    }

    public SynoException(Throwable t) {
        super(t);
    }

    public SynoException(JSONObject json) {
        super(json.toString());
        if (json.has("code")) {
            try {
                int code = json.getInt("code");
                this.errorCode = (ApiErrorCode) ApiErrorCode.codesByKey.get(String.valueOf(code));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public SynoException(JSONObject json, String api) {
        super(json.toString());
        if (json.has("code")) {
            try {
                int code = json.getInt("code");
                ApiErrorCode errorCode = ApiErrorCode.ERROR_119;
                // API specific codes take precedence over the generic ones
                String key = api + "_" + code;
                // Example: api "SYNO.FileStation.Upload" with code 414 tries the key
                // "SYNO.FileStation.Upload_414", and only when that is absent tries "414". A
                // number found under neither key leaves the code null.
                if (ApiErrorCode.codesByKey.containsKey(key)) {
                    errorCode = (ApiErrorCode) ApiErrorCode.codesByKey.get(key);
                } else {
                    errorCode = (ApiErrorCode) ApiErrorCode.codesByKey.get(String.valueOf(code));
                }
                this.errorCode = errorCode;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public ApiErrorCode getCode() {
        return errorCode;
    }

    @Override
    public String toString() {
        if (this.errorCode != null)
            return "SynoException: " + this.errorCode;
        return super.toString();
    }
}
