/*
 * Carries only a text message up to SynoException, with no error code lookup.
 */
package de.ralnobex.dsupload.lib.syno.exception;

public class SynoApiInfoRetrievalException extends SynoException {
    public SynoApiInfoRetrievalException(String s) {
        super(s);
    }
}
