package de.ralnobex.dsupload.lib.syno.exception;

import org.json.JSONObject;

/**
 * A SynoException may be thrown for any ListFile error
 */
public class SynoListFilesException extends SynoException {

    public SynoListFilesException(String message) {
        super(message);
    }

    public SynoListFilesException(Throwable t) {
        super(t);
    }

    /**
     * ListFile errors use the generic code table only.
     */
    public SynoListFilesException(JSONObject json) {
        super(json);
    }
}
