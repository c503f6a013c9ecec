/*
 * Turns a login reply into an Account holding the account name and session id, stores it as the
 * client's session and returns it. A failed reply raises SynoLoginException with the server's
 * error object. A successful reply lacking a sid string makes getString throw JSONException.
 */
package syno.filestation;

import model.Account;
import model.ApiResponse;

import de.ralnobex.dsupload.lib.syno.exception.SynoLoginException;

import org.json.JSONException;
import org.json.JSONObject;

public final class LoginCallback extends ParsingRequest {
    public final SynoClient client;
    public final String account;

    public LoginCallback(SynoClient client, futures.ResultFuture resultFuture, String account) {
        super(resultFuture);
        this.client = client;
        this.account = account;
    }

    @Override
    public final Object parseBody(ApiResponse response) throws SynoLoginException, JSONException {
        if (!response.success) {
            JSONObject error = response.error;
            throw new SynoLoginException(error);
        }
        String sid = response.data.getString("sid");
        String name = account;
        Account session = new Account(name, name, sid);
        client.session = session;
        return session;
    }
}
