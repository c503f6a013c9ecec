package layouts;

import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.button.MaterialButton;

/**
 * The views of the home layout: the two account buttons (one shown while signed in, one while
 * nobody is), the button to app info, the account status and the server's address and info.
 */
public final class HomeBinding {
    public final ConstraintLayout root;
    public final MaterialButton navigateButton;
    public final MaterialButton selectedAccountButton;
    public final MaterialButton noAccountButton;
    public final TextView statusText;
    public final TextView serverInfoText;
    public final TextView baseUrlText;

    /**
     * The parameter order differs from the field order: buttons come selected, none, navigate, and
     * texts status, base URL, info. All buttons share one type and all texts another, so a swap
     * still compiles.
     */
    public HomeBinding(ConstraintLayout root, MaterialButton selectedAccountButton, MaterialButton noAccountButton,
            MaterialButton navigateButton, TextView statusText, TextView baseUrlText, TextView serverInfoText) {
        this.root = root;
        this.navigateButton = navigateButton;
        this.selectedAccountButton = selectedAccountButton;
        this.noAccountButton = noAccountButton;
        this.statusText = statusText;
        this.serverInfoText = serverInfoText;
        this.baseUrlText = baseUrlText;
    }
}
