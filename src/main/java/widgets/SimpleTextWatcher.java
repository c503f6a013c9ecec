package widgets;

import android.text.TextWatcher;

/**
 * TextWatcher for subclasses that only need afterTextChanged; the other two callbacks do nothing.
 */
public abstract class SimpleTextWatcher implements TextWatcher {
    /**
     * afterTextChanged stays abstract, so subclasses must still implement it.
     */
    @Override // android.text.TextWatcher
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override // android.text.TextWatcher
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
