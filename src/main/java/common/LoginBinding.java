/*
 * Keeps the login screen's views in final fields, set once by the constructor. Code can then reach
 * the server, user and password fields, both check boxes, both buttons and the progress overlay
 * without looking them up again.
 */
package common;

import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.checkbox.MaterialCheckBox;
import com.google.android.material.textfield.TextInputEditText;

/**
 * The views of the login layout that the login screen uses.
 */
public final class LoginBinding {
    public final RelativeLayout root;
    public final MaterialButton loginButton;
    public final MaterialButton secondaryButton;
    public final MaterialCheckBox rememberCheckBox;
    public final MaterialCheckBox trustCheckBox;
    public final FrameLayout progressOverlay;
    public final TextInputEditText passwordField;
    public final TextInputEditText serverField;
    public final TextInputEditText userField;

    /**
     * The views arrive grouped by type and not by their place in the layout: buttons, check boxes,
     * overlay, then the text fields as password, server, user. Swapping two arguments of the same
     * type still compiles but binds the wrong view.
     */
    public LoginBinding(RelativeLayout root, MaterialButton loginButton, MaterialButton secondaryButton,
            MaterialCheckBox rememberCheckBox, MaterialCheckBox trustCheckBox, FrameLayout progressOverlay,
            TextInputEditText passwordField, TextInputEditText serverField, TextInputEditText userField) {
        this.root = root;
        this.loginButton = loginButton;
        this.secondaryButton = secondaryButton;
        this.rememberCheckBox = rememberCheckBox;
        this.trustCheckBox = trustCheckBox;
        this.progressOverlay = progressOverlay;
        this.passwordField = passwordField;
        this.serverField = serverField;
        this.userField = userField;
    }
}
