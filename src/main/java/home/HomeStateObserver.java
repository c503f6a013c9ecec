/*
 * Turns values from the home view model into text on the home screen. One class serves two
 * observed streams, and the kind fixed at construction tells them apart. Each change overwrites
 * the matching TextView.
 */
package home;

import androidx.lifecycle.Observer;

import de.ralnobex.dsupload.R;
import de.ralnobex.dsupload.ui.home.HomeFragment;

import model.ApiResponse;

/**
 * Observes the home view model; kind 0 shows the server's FileStation info (or why it is
 * missing), any other value the server address.
 */
public final class HomeStateObserver implements Observer {
    public final int kind;
    public final HomeFragment fragment;

    public HomeStateObserver(HomeFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object obj) {
        HomeFragment fragment = this.fragment;
        switch (kind) {
            case 0: {
                ApiResponse info = (ApiResponse) obj;
                // Both the response and its data must be present. Otherwise the text falls back to
                // the view model's current status value, which may itself be null.
                if (info != null && info.data != null) {
                    // Only the hostname key of data is read; optString does not throw when that
                    // key is missing.
                    fragment.binding.serverInfoText.setText(fragment.getString(R.string.home_server_info, info.data.optString("hostname")));
                } else {
                    fragment.binding.serverInfoText.setText(fragment.homeViewModel.status.getValue());
                }
                return;
            }
            default: {
                String url = (String) obj;
                // A null address clears the text rather than formatting null into the message.
                fragment.binding.baseUrlText.setText(url == null ? null : fragment.getString(R.string.home_base_url, url));
                return;
            }
        }
    }
}
