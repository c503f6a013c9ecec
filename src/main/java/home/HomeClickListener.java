package home;

import actions.DialogConfirmListener;

import android.content.Intent;
import android.view.View;

import de.ralnobex.dsupload.R;
import de.ralnobex.dsupload.ui.home.HomeFragment;
import de.ralnobex.dsupload.ui.login.LoginActivity;

import dialogs.DialogFactory;

/**
 * The home screen's account buttons; kind 0 (shown while signed in) asks to log out, any other
 * value (shown while nobody is signed in) opens the sign-in screen.
 */
public final class HomeClickListener implements View.OnClickListener {
    public final int kind;
    public final HomeFragment fragment;

    public HomeClickListener(HomeFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        HomeFragment fragment = this.fragment;
        // requireContext throws IllegalStateException if the fragment is no longer attached when
        // clicked.
        switch (kind) {
            case 0:
                // Confirming runs DialogConfirmListener kind 2, which logs out.
                DialogFactory.createConfirmDialog(fragment.requireContext(), fragment.getString(R.string.confirm_logout), null, new DialogConfirmListener(fragment, 2)).create().show();
                return;
            default:
                // Starts the sign-in screen on top, and the home screen stays on the back stack.
                fragment.startActivity(new Intent(fragment.requireContext(), LoginActivity.class));
                return;
        }
    }
}
