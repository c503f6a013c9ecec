/*
 * Opens the edit screen for the tapped row of the actions list: onItemClick takes the action at
 * the clicked position from the fragment's view model, puts it into ActionEditArgs and navigates
 * with the controller found from the stored layout view.
 */
package app.ui;

import android.view.View;
import android.widget.AdapterView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.navigation.Navigation;

import de.ralnobex.dsupload.data.model.actions.UploadAction;
import de.ralnobex.dsupload.ui.actions.ActionsFragment;

public final class ActionItemClickListener implements AdapterView.OnItemClickListener {
    
    public final View view;
    public final ActionsFragment fragment;
    
    public ActionItemClickListener(final ActionsFragment fragment, final ConstraintLayout view) {
        this.fragment = fragment;
        this.view = view;
    }
    
    @Override
    public final void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        final ActionEditArgs args = new ActionEditArgs();
        
        // The position indexes the LiveData list directly, so the adapter must show that same list
        // in the same order, and getValue must not be null.
        final UploadAction action = fragment.actionsViewModel.actions.getValue().get(position);
        args.arguments.put("action", action);
        
        Navigation.findNavController(this.view).navigate(args);
    }
    
}
