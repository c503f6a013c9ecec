// Stand-in for the Material text field's password-toggle end icon (not public).
package textfield;

import android.widget.EditText;

public abstract class PasswordFieldHolder {
    public EditText textView;

    public abstract void refreshIconState();
}
