// Stand-in for the Material text field's clear-text end icon (not public).
package textfield;

import android.widget.EditText;

public abstract class TextFieldHolder {
    public EditText editText;

    public abstract void refreshIconState();
}
