package layouts;

import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.button.MaterialButton;

/**
 * The views of the home layout: the button to app info, the two account buttons (one shown while
 * signed in, one while nobody is), the account status and the server's info and address.
 */
public final class HomeBinding {
    public final ConstraintLayout root;
    public final MaterialButton navigateButton;
    public final MaterialButton selectedAccountButton;
    public final MaterialButton noAccountButton;
    public final TextView statusText;
    public final TextView serverInfoText;
    public final TextView baseUrlText;

    public HomeBinding(ConstraintLayout root, MaterialButton navigateButton, MaterialButton selectedAccountButton,
            MaterialButton noAccountButton, TextView statusText, TextView serverInfoText, TextView baseUrlText) {
        this.root = root;
        this.navigateButton = navigateButton;
        this.selectedAccountButton = selectedAccountButton;
        this.noAccountButton = noAccountButton;
        this.statusText = statusText;
        this.serverInfoText = serverInfoText;
        this.baseUrlText = baseUrlText;
    }
}
