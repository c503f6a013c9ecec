package de.ralnobex.dsupload.util.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatMultiAutoCompleteTextView;

/**
 * MultiAutoCompleteTextView that always counts as having enough text to filter, so suggestions
 * show as soon as a token starts, even while it is still empty.
 */
public class MultiAutoCompleteTextViewAlwaysEnoughToFilter extends AppCompatMultiAutoCompleteTextView {
    public MultiAutoCompleteTextViewAlwaysEnoughToFilter(Context context) {
        super(context);
    }

    public MultiAutoCompleteTextViewAlwaysEnoughToFilter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean enoughToFilter() {
        // The default needs the token to reach the threshold length. Returning true lets an empty
        // token show every suggestion.
        return true;
    }
}
