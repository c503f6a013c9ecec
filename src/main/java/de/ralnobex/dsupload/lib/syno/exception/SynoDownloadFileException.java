/*
 * A download failure whose JSON constructor uses only the generic code lookup. Once a code is set,
 * toString gives "SynoDownloadFileException: SynoException: " followed by the code.
 */
package de.ralnobex.dsupload.lib.syno.exception;

import org.json.JSONObject;

public class SynoDownloadFileException extends SynoException {
    public SynoDownloadFileException(String s) {
        super(s);
    }

    public SynoDownloadFileException(Throwable t) {
        super(t);
    }

    public SynoDownloadFileException(JSONObject json) {
        super(json);
    }

    @Override
    public String toString() {
        return "SynoDownloadFileException: " + super.toString();
    }
}
