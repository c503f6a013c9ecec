/*
 * One click listener shared by several screens, where kind picks the action and target must be of
 * the matching type: run all actions, open a feedback mail chooser, clear a text field, forward an
 * icon click, or toggle password visibility. Each case casts target, so a kind paired with the
 * wrong target throws ClassCastException.
 */
package app.ui;

import android.content.Intent;
import android.text.Editable;
import android.text.method.PasswordTransformationMethod;
import android.view.View;

import androidx.annotation.Nullable;

import de.ralnobex.dsupload.ui.actions.ActionsFragment;
import de.ralnobex.dsupload.ui.info.AppInfoFragment;

import datepicker.DateSelectorHolder;

import textfield.ButtonHolder;
import textfield.PasswordFieldHolder;
import textfield.TextFieldHolder;

public final class ClickHandler implements View.OnClickListener {
    
    public final Object target;
    public final int kind;
    
    public ClickHandler(final Object target, final int kind) {
        this.kind = kind;
        this.target = target;
    }
    
    @Override
    public void onClick(final View view) {
        switch (this.kind) {
            case 0: {
                final ActionsFragment fragment = (ActionsFragment) target; 
                // run all actions
                fragment.runActions(fragment.actionsViewModel.actions.getValue(), false);
                break;
            }
            case 1: {
                final AppInfoFragment fragment = (AppInfoFragment) target;
                // ACTION_SEND with the message/rfc822 type limits the offered apps to those that
                // accept mail messages.
                final Intent i = new Intent("android.intent.action.SEND");
                i.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@mail.example"});
                i.putExtra(Intent.EXTRA_SUBJECT, "DS upload - Feedback");
                i.setType("message/rfc822");
                // createChooser shows the app picker each time instead of using a remembered
                // default.
                fragment.startActivity(Intent.createChooser(i, "DS upload - Feedback"));
                break;
            }
            case 2: {
                ((DateSelectorHolder) target).getDateSelector();
                throw null;
            }
            case 3: {
                final TextFieldHolder f = (TextFieldHolder) target;
                // Without an edit text there is nothing to clear, and the icon state is not
                // refreshed either.
                if (f.editText != null) {
                    final @Nullable Editable text = f.editText.getText();
                    if (text != null) {
                        text.clear();
                    }
                    // Refreshed after clearing so the icon matches the now empty field.
                    f.refreshIconState();
                }
                break;
            }
            case 4: {
                ((ButtonHolder) target).onIconClick();
                break;
            }
            default: {
                final PasswordFieldHolder f = (PasswordFieldHolder) target;
                if (f.textView != null) {
                    // The caret position is read before the transformation method changes, since
                    // that change can move the cursor; -1, meaning no selection, is not restored.
                    final int selectionEnd = f.textView.getSelectionEnd();
                    // A PasswordTransformationMethod in place means the text is hidden, so
                    // removing it shows the text; any other method, or none, switches to hidden.
                    if (f.textView != null && f.textView.getTransformationMethod() instanceof PasswordTransformationMethod) {
                        f.textView.setTransformationMethod(null);
                    } else {
                        f.textView.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    }
                    if (selectionEnd >= 0) {
                        f.textView.setSelection(selectionEnd);
                    }
                    f.refreshIconState();
                }
                break;
            }
        }
    }
    
}
