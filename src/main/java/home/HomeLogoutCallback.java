package home;

import android.content.Context;
import android.widget.Toast;

import async.Callback;

import de.ralnobex.dsupload.R;
import de.ralnobex.dsupload.ui.home.HomeFragment;

import model.ErrorResult;

import syno.filestation.SynoClient;

/**
 * The result of the logout from the home screen. The logout is the last request of the client the
 * home screen dropped, so its queues stop here; a failure is shown when the screen is still there.
 */
public final class HomeLogoutCallback implements Callback {
    public final HomeFragment fragment;
    public final SynoClient client;

    public HomeLogoutCallback(HomeFragment fragment, SynoClient client) {
        this.fragment = fragment;
        this.client = client;
    }

    @Override
    public final void onResult(Object obj) {
        // Stops the queues before anything else, on failure too, since no request follows the
        // logout on this client.
        client.cachedQueue.stop();
        client.plainQueue.stop();
        // null once the fragment is detached, and then a failure is dropped without a message.
        Context context = fragment.getContext();
        if (obj instanceof ErrorResult && context != null) {
            Toast.makeText(context, context.getString(R.string.logout_failed, ((ErrorResult) obj).exception), Toast.LENGTH_LONG).show();
        }
    }
}
