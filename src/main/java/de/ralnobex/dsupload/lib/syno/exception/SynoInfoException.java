package de.ralnobex.dsupload.lib.syno.exception;

import org.json.JSONObject;

/**
 * A SynoInfoException may be thrown in response to an API Information call
 */
public class SynoInfoException extends SynoException {
	
    /**
     * Only generic error codes are resolved for API info responses.
     */
    public SynoInfoException(JSONObject json) {
		super(json);
	}
}
