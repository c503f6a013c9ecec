/*
 * Click listener that navigates from a stored view: kind 0 opens the edit-action screen with no
 * action put, so the destination receives a null action, and any other kind opens the app info
 * screen.
 */
package app.ui;

import android.view.View;


import androidx.navigation.Navigation;
import nav.AppInfoDirections;

public final class ClickNavigator implements View.OnClickListener {
    
    public final View view;
    public final int kind;
    public ClickNavigator(final View view, final int kind) {
        this.kind = kind;
        this.view = view;
    }
    
    @Override
    public final void onClick(final View v) {
        switch (this.kind) {
            case 0: {
                Navigation.findNavController(view).navigate(new ActionEditArgs());
                break;
            }
            default: {
                Navigation.findNavController(view).navigate(new AppInfoDirections());
                break;
            }
        }
    }
    
}
