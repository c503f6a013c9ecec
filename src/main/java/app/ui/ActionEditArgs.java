/*
 * Navigation directions to the edit-action screen, carrying one optional UploadAction under the
 * key "action" in a raw map. getArguments turns the map into the Bundle the NavController
 * delivers, and equals and hashCode compare by the stored action, so two directions holding equal
 * actions match.
 */
package app.ui;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import de.ralnobex.dsupload.R;
import de.ralnobex.dsupload.data.model.actions.UploadAction;

import androidx.navigation.NavDirections;

import java.io.Serializable;
import java.util.HashMap;

public final class ActionEditArgs implements NavDirections {
    
    /**
     * Callers such as ActionItemClickListener fill this before navigating; only the "action" key
     * is read.
     */
    public final HashMap arguments = new HashMap();
    
    @Nullable
    public UploadAction getAction() {
        return (UploadAction) arguments.get("action");
    }
    
    @NonNull
    @Override
    public Bundle getArguments() {
        Bundle __result = new Bundle();
        if (arguments.containsKey("action")) {
            UploadAction action = (UploadAction) arguments.get("action");
            // The null test sends a null action into putParcelable; for a non-null action the
            // branch depends only on UploadAction's class, so the same branch is taken for every
            // action.
            if (Parcelable.class.isAssignableFrom(UploadAction.class) || action == null) {
                __result.putParcelable("action", Parcelable.class.cast(action));
            } else if (Serializable.class.isAssignableFrom(UploadAction.class)) {
                __result.putSerializable("action", Serializable.class.cast(action));
            } else {
                throw new UnsupportedOperationException(UploadAction.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
            }
        } else {
            // With no action put, the key is still written with a null value, so the destination
            // sees the same null as when a null action is put explicitly.
            __result.putSerializable("action", null);
        }
        return __result;
    }
    
    @Override
    public int getActionId() {
        return R.id.action_editAction;
    }
    
    @SuppressWarnings("unchecked")
    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || getClass() != object.getClass()) {
            return false;
        }
        
        ActionEditArgs that = (ActionEditArgs) object;
        // A map holding "action" mapped to null and a map without the key compare unequal here,
        // although getAction returns null for both.
        if (arguments.containsKey("action") != that.arguments.containsKey("action")) {
            return false;
        }
        if (getAction() != null ? !getAction().equals(that.getAction()) : that.getAction() != null) {
            return false;
        }
        return true;
    }
    
    @Override
    public int hashCode() {
        int result = 1;
        // Key presence is left out of the hash; equal objects still hash alike, which is all
        // equals requires.
        result = 31 * result + (getAction() != null ? getAction().hashCode() : 0);
        result = 31 * result + R.id.action_editAction;
        return result;
    }
    
    @Override
    public String toString() {
        return "NavActionEditUploadAction(actionId=2131231103){"
                + "action=" + getAction()
                + "}";
    }
}
