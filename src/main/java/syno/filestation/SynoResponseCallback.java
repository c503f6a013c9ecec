/*
 * Checks a Web API reply for the operation chosen by kind and converts its payload. Kind 0 handles
 * logout. Kinds 1 and 2 turn a files or shares array into a file list through
 * SynoClient.parseFileList. Any other kind, such as 3 for folder creation, does the same with a
 * folders array. Each branch checks the success flag before reading data.
 */
package syno.filestation;

import model.ApiResponse;

import de.ralnobex.dsupload.lib.syno.exception.SynoCreateFolderException;
import de.ralnobex.dsupload.lib.syno.exception.SynoListFilesException;
import de.ralnobex.dsupload.lib.syno.exception.SynoLogoutException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SynoResponseCallback extends ParsingRequest {
    public final int kind;
    public final SynoClient client;

    public SynoResponseCallback(SynoClient client, futures.ResultFuture resultFuture, int kind) {
        super(resultFuture);
        this.kind = kind;
        this.client = client;
    }

    @Override
    public final Object parseBody(ApiResponse response) throws SynoCreateFolderException, SynoListFilesException, SynoLogoutException, JSONException {
        switch (kind) {
            case 0:
                if (!response.success) {
                    // A failed logout reports a fixed message, and the server's error object is
                    // not carried.
                    throw new SynoLogoutException("Unable to logout");
                }
                // The session is cleared only after the server confirms, so a refused logout
                // leaves the client logged in.
                client.session = null;
                return Boolean.TRUE;
            case 1:
                if (!response.success) {
                    throw new SynoListFilesException(response.error);
                }
                JSONObject data = response.data;
                // A successful reply without the expected key still fails, with a message rather
                // than a server error.
                if (!data.has("files")) {
                    throw new SynoListFilesException("No files received");
                }
                JSONArray files = data.getJSONArray("files");
                return SynoClient.parseFileList(client, files);
            case 2:
                if (!response.success) {
                    throw new SynoListFilesException(response.error);
                }
                JSONObject shareData = response.data;
                if (!shareData.has("shares")) {
                    throw new SynoListFilesException("No shares returned");
                }
                JSONArray shares = shareData.getJSONArray("shares");
                return SynoClient.parseFileList(client, shares);
            default:
                if (!response.success) {
                    throw new SynoCreateFolderException(response.error);
                }
                JSONObject folderData = response.data;
                if (!folderData.has("folders")) {
                    throw new SynoCreateFolderException("No folders returned");
                }
                JSONArray folders = folderData.getJSONArray("folders");
                return SynoClient.parseFileList(client, folders);
        }
    }
}
