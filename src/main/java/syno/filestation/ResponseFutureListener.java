/*
 * Passes a successful API reply through unchanged, and turns a failed one into SynoInfoException
 * carrying the server's error object.
 */
package syno.filestation;

import model.ApiResponse;

import de.ralnobex.dsupload.lib.syno.exception.SynoInfoException;

public final class ResponseFutureListener extends ParsingRequest {
    @Override
    public final Object parseBody(ApiResponse response) throws SynoInfoException {
        if (!response.success) {
            throw new SynoInfoException(response.error);
        }
        return response;
    }

    public ResponseFutureListener(futures.ResultFuture resultFuture) {
        super(resultFuture);
    }
}
