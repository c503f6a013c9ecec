/*
 * Handles results coming back to the actions screen: the permission request result, and fragment
 * results that either save an edited action or delete one, chosen by kind. Granted permissions
 * resume the run held in ActionsFragment's static pending fields. Kind 1 merges the returned
 * action into the view model list by UUID and persists it; any other kind removes it.
 */
package app.ui;

import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import androidx.activity.result.ActivityResultCallback;
import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentResultListener;

import de.ralnobex.dsupload.R;
import de.ralnobex.dsupload.data.model.actions.UploadAction;
import de.ralnobex.dsupload.ui.actions.ActionsFragment;

import java.util.ArrayList;
import java.util.Map;

public final class ActionResultHandler implements ActivityResultCallback<Map<String, Boolean>>, FragmentResultListener {
    
    public final ActionsFragment fragment;
    /**
     * 1 selects the save-or-insert path in onFragmentResult; every other value deletes.
     */
    public final int kind;
    
    public ActionResultHandler(final ActionsFragment fragment, final int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }
    
    @Override
    public void onActivityResult(final Map<String, Boolean> result) {
        final ActionsFragment fragment = this.fragment;
        // all permissions granted: run the actions that were waiting for them
        if (!result.containsValue(Boolean.FALSE)) {
            if (ActionsFragment.pendingRunActions != null) {
                fragment.runActions(ActionsFragment.pendingRunActions, ActionsFragment.pendingForceRun);
            }
        } else {
            // The pending run is dropped on refusal, so a later grant finds null and starts
            // nothing; pendingForceRun is left as it was.
            ActionsFragment.pendingRunActions = null;
            Toast.makeText(fragment.requireActivity(), R.string.permissions_required, Toast.LENGTH_LONG).show();
        }
    }
    
    @Override
    public void onFragmentResult(final String key, final @NonNull Bundle bundle) {
        switch (this.kind) {
            case 1: {
                final ActionsFragment fragment = this.fragment;
                // A bundle without "action" yields null here, and the getUuid call below then
                // throws.
                final UploadAction action = bundle.getParcelable("action");
                final ActionsViewModel actionsViewModel = fragment.actionsViewModel;
                final Context context = fragment.requireContext();
                boolean updated = false;
                final ArrayList<UploadAction> actions = actionsViewModel.actions.getValue();
                // The first entry with the same UUID is replaced in place; e.g. in a list of three
                // actions whose second shares the UUID, index 1 is replaced and the size stays
                // three, while an unknown UUID is appended as a fourth entry.
                for (int i = 0; i < actions.size(); i++) {
                    if (actions.get(i).getUuid().equals(action.getUuid())) {
                        updated = true;
                        actions.set(i, action);
                        break;
                    }
                }
                if (!updated) {
                    actions.add(action);
                }
                // postValue republishes the same list object that was mutated above; LiveData
                // notifies observers on each post even when the reference is unchanged.
                actionsViewModel.actions.postValue(actions);
                actionsViewModel.saveActions(context);
                break;
            }
            default: {
                final ActionsFragment fragment = this.fragment;
                final UploadAction action = bundle.getParcelable("action");
                fragment.removeAction(action);
                break;
            }
        }
    }
    
}
