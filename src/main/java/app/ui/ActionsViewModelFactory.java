/*
 * Supplies the actions screen's view model and wires it to the repository built over a data source
 * made from the stored context.
 */
package app.ui;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import de.ralnobex.dsupload.data.model.actions.UploadActionsDataSource;
import de.ralnobex.dsupload.data.model.actions.UploadActionsRepository;

/**
 * Factory of the actions screen's ActionsViewModel, backed by the actions repository.
 */
public final class ActionsViewModelFactory implements ViewModelProvider.Factory {
    public final Context context;

    public ActionsViewModelFactory(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // The requested class is never checked: each call returns a new ActionsViewModel, cast to
        // T, over whatever UploadActionsRepository.getInstance returns for a fresh data source.
        return (T) new ActionsViewModel(UploadActionsRepository.getInstance(new UploadActionsDataSource(context)));
    }
}
