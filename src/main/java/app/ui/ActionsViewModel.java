/*
 * Holds the upload actions as LiveData for the actions screens, seeded from the repository, and
 * hands saving back to that repository.
 */
package app.ui;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import de.ralnobex.dsupload.data.model.actions.UploadAction;
import de.ralnobex.dsupload.data.model.actions.UploadActionsRepository;

import java.util.ArrayList;

public final class ActionsViewModel extends ViewModel {
    
    public final MutableLiveData<ArrayList<UploadAction>> actions;
    public final UploadActionsRepository repository;
    
    public ActionsViewModel(final @NonNull UploadActionsRepository repository) {
        super();
        
        this.repository = repository;
        // saveActions passes only a Context, so it writes whatever the repository holds rather
        // than reading this LiveData's current value.
        this.actions = new MutableLiveData(this.repository.getActions());
    }
    
    public final void saveActions(final Context context) {
        this.repository.save(context);
    }
    
}
