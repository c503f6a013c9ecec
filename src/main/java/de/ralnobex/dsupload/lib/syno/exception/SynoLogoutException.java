package de.ralnobex.dsupload.lib.syno.exception;

import org.json.JSONObject;

/**
 * A SynoLogoutException may be thrown for a problem with the Logout API
 */
public class SynoLogoutException extends SynoAuthException {
	
	public SynoLogoutException(Exception message) {
		super(message);
	}
    public SynoLogoutException(String message) {
		super(message);
	}

    /**
     * Inherits the auth API's code lookup from SynoAuthException.
     */
    public SynoLogoutException(JSONObject json) {
		super(json);
	}
    
}
