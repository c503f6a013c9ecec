/*
 * Fills a shared Uri.Builder for one Web API call chosen by kind and queues it on the owning
 * SynoClient's cached queue. Each call is paired with a callback that parses the reply into the
 * given ResultFuture. Kind 0 lists a folder, kind 1 creates one, and any other kind logs in. The
 * same class also acts as a consent listener, where only extra, an AdView, is used.
 */
package syno.filestation;

import android.net.Uri;
import android.view.View;

import com.google.android.gms.ads.AdView;

import common.ConsentInfo;

import de.ralnobex.dsupload.lib.syno.exception.SynoLoginException;

/**
 * Builds and enqueues HTTP requests to Synology Web API.
 */
public final class FolderListRequest implements UriAction, ConsentInfo.OnConsentInfoUpdateSuccessListener {
    /**
     * The meaning of owner, folderPath and extra follows kind. For login, folderPath is the
     * account name and extra the password; for folder creation, extra is the new folder's name.
     */
    public final int kind;
    public final Object owner;
    public final Object folderPath;
    public final Object extra;

    public FolderListRequest(Object owner, Object folderPath, Object extra, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.folderPath = folderPath;
        this.extra = extra;
    }

    @Override
    public void apply(Uri.Builder uriBuilder, futures.ResultFuture resultFuture) throws SynoLoginException {
        switch (kind) {
            case 0:
                SynoClient client = (SynoClient) owner;
                // Only the listing branch checks for a login first; the create and login branches
                // queue without that check.
                client.requireLogin();
                uriBuilder.path("/webapi/entry.cgi").appendQueryParameter("api", "SYNO.FileStation.List").appendQueryParameter("version", "2").appendQueryParameter("method", "list").appendQueryParameter("folder_path", (String) folderPath);
                String extraArg = (String) extra;
                // A null extra sends no filetype parameter, so the request carries no type filter.
                if (extraArg != null) {
                    uriBuilder.appendQueryParameter("filetype", extraArg);
                }
                client.enqueue(uriBuilder, new SynoResponseCallback(client, resultFuture, 1), client.cachedQueue);
                break;
            case 1:
                SynoClient folderClient = (SynoClient) owner;
                folderClient.getClass();
                uriBuilder.path("/webapi/entry.cgi").appendQueryParameter("api", "SYNO.FileStation.CreateFolder").appendQueryParameter("version", "2").appendQueryParameter("method", "create").appendQueryParameter("folder_path", (String) folderPath).appendQueryParameter("name", (String) extra);
                // Callback kind 3 lands in SynoResponseCallback's default branch, which expects a
                // folders array in the reply.
                folderClient.enqueue(uriBuilder, new SynoResponseCallback(folderClient, resultFuture, 3), folderClient.cachedQueue);
                break;
            default:
                SynoClient loginClient = (SynoClient) owner;
                loginClient.getClass();
                String accountName = (String) folderPath;
                uriBuilder.path("/webapi/auth.cgi").appendQueryParameter("api", "SYNO.API.Auth").appendQueryParameter("version", "3").appendQueryParameter("method", "login").appendQueryParameter("session", "FileStation").appendQueryParameter("format", "sid");
                // The credentials go in the POST body, not in the URL, where logs and proxies keep
                // them.
                String credentials = new Uri.Builder().appendQueryParameter("account", accountName).appendQueryParameter("passwd", (String) extra).build().getEncodedQuery();
                // LoginCallback receives accountName, so the session it builds records the name
                // used here.
                loginClient.enqueue(uriBuilder, new LoginCallback(loginClient, resultFuture, accountName), loginClient.cachedQueue, credentials);
                break;
        }
    }

    /**
     * Kind 3: consent is settled, so the banner (extra) is shown and loads an ad; it hides itself
     * again when none comes.
     */
    @Override
    public void onConsentInfoUpdateSuccess() {
        AdView adView = (AdView) extra;
        adView.setAdListener(new ErrorHandler(adView));
        adView.setVisibility(View.VISIBLE);
        adView.loadAd();
    }
}
