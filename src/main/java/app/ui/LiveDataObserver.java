/*
 * LiveData observer that redraws a list when the observed value changes; kind 0 refreshes the
 * actions screen's adapter and any other kind the tasks screen's adapter.
 */
package app.ui;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;

import de.ralnobex.dsupload.ui.actions.ActionsFragment;
import de.ralnobex.dsupload.ui.tasks.TasksFragment;

public final class LiveDataObserver implements Observer {
    
    public final Fragment fragment;
    public final int kind;
    
    public LiveDataObserver(final int kind, final Fragment fragment) {
        this.kind = kind;
        this.fragment = fragment;
    }
    
    @Override
    public final void onChanged(final Object data) {
        switch (this.kind) {
            case 0: {
                ((ActionsFragment) fragment).actionsAdapter.notifyDataSetChanged();
                break;
            }
            default: {
                ((TasksFragment) fragment).adapter.notifyDataSetChanged();
                break;
            }
        }
    }
    
}
