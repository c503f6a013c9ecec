/*
 * Shows the app information screen: it inflates fragment_app_info, writes a fixed version string
 * into the version text and attaches a ClickHandler to the about button. If either view is
 * missing, it throws with that view's resource name.
 */
package de.ralnobex.dsupload.ui.info;

import views.ViewBinder;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentHostCallback;

import com.google.android.material.button.MaterialButton;

import de.ralnobex.dsupload.R;

import app.ui.ClickHandler;


public class AppInfoFragment extends Fragment {

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedBundle) {
        View result = inflater.inflate(R.layout.fragment_app_info, (ViewGroup) null, false);

        // id tracks the lookup in progress, so the exception below can name the view that was not
        // found.
        int id = R.id.version;
        TextView version = (TextView) ViewBinder.findChildViewById(result, id);

        if (version != null) {
            id = R.id.button_about;
            View button = (MaterialButton) ViewBinder.findChildViewById(result, id);

            if (button != null) {
                LinearLayout root = (LinearLayout) result;
                version.setText("1.6.3");

                button.setOnClickListener(new ClickHandler(this, 1));

                return root;
            }
        }

        // Reached only when one of the two lookups returned null.
        String errorMessage = "Missing required view with ID: ";
        Resources res = result.getResources();

        throw new NullPointerException(errorMessage.concat(res.getResourceName(id)));
    }
}
