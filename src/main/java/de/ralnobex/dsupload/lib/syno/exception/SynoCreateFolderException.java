/*
 * Maps a CreateFolder failure to an error code, trying the CreateFolder-specific key first. Each
 * entry of an optional "errors" array becomes its own nested exception of the same type, built
 * recursively by this constructor.
 */
package de.ralnobex.dsupload.lib.syno.exception;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A SynoException may be thrown for any CreateFolder error
 */
public class SynoCreateFolderException extends SynoException {
	
	private ArrayList<SynoException> errors = null;
	
	public SynoCreateFolderException(String message) {
		super(message);
	}
	public SynoCreateFolderException(Throwable t) {
		super(t);
	}
	public SynoCreateFolderException(JSONObject json) {
		super(json, "SYNO.FileStation.CreateFolder");
		
		if(json.has("errors")) {
			try {
				JSONArray errors = json.getJSONArray("errors");
				// An absent or empty "errors" array leaves the list null rather than empty, so
				// callers of getErrors must check for null.
				if(errors.length() > 0) {
					this.errors = new ArrayList<SynoException>();
					for(int i = 0; i < errors.length(); i++)
						this.errors.add(new SynoCreateFolderException(errors.getJSONObject(i)));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	public ArrayList<SynoException> getErrors() {
		return this.errors;
	}
}
