/*
 * Base for requests whose successful API responses are turned into a value by a subclass and
 * delivered through a ResultFuture instead of the default future.
 */
package syno.filestation;

import model.ApiResponse;
import model.ErrorResult;
import model.ListResult;
import futures.ResultFuture;

import de.ralnobex.dsupload.lib.syno.exception.SynoCreateFolderException;
import de.ralnobex.dsupload.lib.syno.exception.SynoInfoException;
import de.ralnobex.dsupload.lib.syno.exception.SynoListFilesException;
import de.ralnobex.dsupload.lib.syno.exception.SynoLoginException;
import de.ralnobex.dsupload.lib.syno.exception.SynoLogoutException;

import org.json.JSONException;

public abstract class ParsingRequest extends BaseRequest {
    public ParsingRequest(ResultFuture resultFuture) {
        // The int constructor skips creating a FutureSource, so the callback holds only the given
        // future, and onError takes its ResultFuture branch.
        super(0);
        this.callback = resultFuture;
    }

    @Override // BaseRequest
    public final void onSuccess(Object obj) {
        ApiResponse apiResponse = (ApiResponse) obj;
        ResultFuture resultFuture = (ResultFuture) this.callback;
        // Any exception from parseBody, checked or not, completes the future with an ErrorResult
        // instead of escaping.
        try {
            resultFuture.complete(new ListResult(parseBody(apiResponse)));
        } catch (Exception e) {
            resultFuture.complete(new ErrorResult(e));
        }
    }

    public abstract Object parseBody(ApiResponse apiResponse) throws SynoCreateFolderException, SynoInfoException, SynoListFilesException, SynoLoginException, SynoLogoutException, JSONException;
}
