package home;

import async.Callback;

import de.ralnobex.dsupload.ui.home.HomeFragment;

import model.Account;
import model.ApiResponse;
import model.ErrorResult;
import model.ListResult;

import login.LoginRepository;

/**
 * Request results; kind 0 the server info for the home screen, any other value the sign-in, whose
 * account the login repository keeps.
 */
public final class RequestCallback implements Callback {
    public final int kind;
    public final Object target;

    public RequestCallback(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onResult(Object obj) {
        switch (kind) {
            case 0: {
                // Kind 0 needs a HomeFragment as target and any other kind a LoginRepository; a
                // mismatch fails with a ClassCastException.
                HomeViewModel model = ((HomeFragment) target).homeViewModel;
                if (obj instanceof ListResult) {
                    // Cleared before the info is set, so an observer of serverInfo does not see an
                    // old reason beside new info.
                    model.status.setValue(null);
                    model.serverInfo.setValue((ApiResponse) ((ListResult) obj).value);
                } else {
                    // The reason is set first, so the info observer can show it in place of the
                    // info.
                    model.status.setValue(String.valueOf(((ErrorResult) obj).exception));
                    model.serverInfo.setValue(null);
                }
                return;
            }
            default:
                ((LoginRepository) target).user = obj instanceof ListResult ? (Account) ((ListResult) obj).value : null;
                return;
        }
    }
}
