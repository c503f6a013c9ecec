package util;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import app.ui.ActionsViewModel;

import de.ralnobex.dsupload.data.model.actions.UploadActionsDataSource;
import de.ralnobex.dsupload.data.model.actions.UploadActionsRepository;

/**
 * Factory of the actions screen's ActionsViewModel, backed by the actions repository.
 */
public final class FontProviderConfig implements ViewModelProvider.Factory {
    public final Context context;

    /**
     * The flag is what the caller passes; the factory does not read it.
     */
    public FontProviderConfig(Context context, boolean flag) {
        this.context = context;
    }

    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        return (T) new ActionsViewModel(UploadActionsRepository.getInstance(new UploadActionsDataSource(context)));
    }
}
