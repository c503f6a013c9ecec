/*
 * Step that is given a base URI builder and a future to complete.
 */
package syno.filestation;

import android.net.Uri;

import futures.ResultFuture;

import de.ralnobex.dsupload.lib.syno.exception.SynoLoginException;

public interface UriAction {
    void apply(Uri.Builder builder, ResultFuture resultFuture) throws SynoLoginException;
}
