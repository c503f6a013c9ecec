package factory;

import android.content.Context;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import login.LoginViewModel;

import syno.filestation.ApiHolder;

import login.LoginRepository;

/**
 * Makes the view models that need constructor arguments; kind 4 makes the LoginViewModel.
 */
public final class ViewModelFactory implements ViewModelProvider.Factory {
    public final int kind;
    public final Context context;

    public ViewModelFactory(Context context, int kind) {
        this.kind = kind;
        this.context = context;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends ViewModel> T create(Class<T> modelClass) {
        // isAssignableFrom lets a request for LoginViewModel or a supertype of it succeed. Any
        // other kind or class throws below.
        if (kind == 4 && modelClass.isAssignableFrom(LoginViewModel.class)) {
            // The repository gets a client of its own, so a sign-in does not share another
            // screen's session.
            return (T) new LoginViewModel(new LoginRepository(new ApiHolder()));
        }
        // Also thrown when kind is not 4, even for LoginViewModel.
        throw new IllegalArgumentException("Unknown ViewModel class " + modelClass.getName());
    }
}
