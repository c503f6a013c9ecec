package de.ralnobex.dsupload.lib.syno.exception;

import org.json.JSONObject;

/**
 * Parent class for all exceptions related to authorisation and authentication with the NAS
 */
public class SynoAuthException extends SynoException {
    /**
     * Wraps a lower-level failure as the cause.
     */
    public SynoAuthException(Exception e) {
        super(e);
    }

    public SynoAuthException(String s) {
        super(s);
    }

    /**
     * Resolves the error code with the auth API's specific codes taking precedence over the
     * generic ones.
     */
    public SynoAuthException(JSONObject json) {
        super(json, "SYNO.API.Auth");
    }
}
