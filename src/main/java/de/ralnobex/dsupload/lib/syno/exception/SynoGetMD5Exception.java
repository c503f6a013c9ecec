/*
 * A GetMd5 failure type. Its message-plus-JSON constructor keeps the given message and carries the
 * parsed error code in a nested cause rather than on itself.
 */
package de.ralnobex.dsupload.lib.syno.exception;

import org.json.JSONObject;

/**
 * A SynoException may be thrown for any GetMd5 error
 */
public class SynoGetMD5Exception extends SynoException {

    public SynoGetMD5Exception(String message) {
        super(message);
    }

    public SynoGetMD5Exception(String message, JSONObject json) {
        super(message, json);
    }

    public SynoGetMD5Exception(Throwable t) {
        super(t);
    }

    public SynoGetMD5Exception(JSONObject json) {
        super(json);
    }
}
