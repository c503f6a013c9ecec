package de.ralnobex.dsupload.lib.syno.exception;

import org.json.JSONObject;

/**
 * A SynoException may be thrown for any error when uploading files
 */
public class SynoUploadFileException extends SynoException {
    public SynoUploadFileException(String s) {
        super(s);
    }

    public SynoUploadFileException(Throwable t) {
        super(t);
    }

    /**
     * Upload-specific codes take precedence over the generic ones.
     */
    public SynoUploadFileException(JSONObject json) {
        super(json, "SYNO.FileStation.Upload");
    }

    @Override
    public String toString() {
        return "SynoUploadFileException: " + super.toString();
    }
}
