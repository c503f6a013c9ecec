package de.ralnobex.dsupload.lib.syno.exception;

import org.json.JSONObject;

/**
 * A SynoLoginException may be thrown for a problem with the Login API
 */
public class SynoLoginException extends SynoAuthException {

	public SynoLoginException(Exception message) {
		super(message);
	}

	public SynoLoginException(String message) {
		super(message);
	}

	/**
	 * Inherits the auth API's code lookup from SynoAuthException.
	 */
	public SynoLoginException(JSONObject json) {
		super(json);
	}

}
