/*
 * Builds the home screen from fragment_home and connects its three buttons and three text views to
 * two view models shared with the host activity. When the activity-scoped FolderPickerViewModel
 * already holds a client, onCreateView requests server info if HomeViewModel has none cached and
 * copies the client's base URL into HomeViewModel. Observers on the account, server info and base
 * URL update the views for as long as the view exists. clearState starts a request through the
 * client and then clears the client field and every shared value, so both view models return to an
 * empty state. binding is null between onDestroyView and the next onCreateView.
 */
package de.ralnobex.dsupload.ui.home;

import syno.filestation.ErrorHandler;
import syno.filestation.SynoClient;

import views.ViewBinder;

import androidx.lifecycle.ViewModelProvider;

import app.ui.ClickNavigator;

import actions.UploadFolderObserver;

import home.HomeClickListener;
import home.HomeLogoutCallback;
import home.HomeStateObserver;
import home.HomeViewModel;
import home.RequestCallback;

import main.FolderPickerViewModel;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.google.android.material.button.MaterialButton;

import layouts.HomeBinding;
import de.ralnobex.dsupload.R;

public class HomeFragment extends Fragment {

    public HomeViewModel homeViewModel;
    public HomeBinding binding;
    public SynoClient apiClient;
    public FolderPickerViewModel mainViewModel;

    @Override
    public final View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {

        // Both view models come from requireActivity(), so this fragment gets the same instances
        // as the activity and other fragments; their values outlive this fragment's views.
        homeViewModel = new ViewModelProvider(requireActivity()).get(HomeViewModel.class);
        mainViewModel = new ViewModelProvider(requireActivity()).get(FolderPickerViewModel.class);

        // Not attached to container here; the returned root is attached by the fragment manager.
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        // id is reassigned before each lookup, so when a lookup returns null the exception at the
        // end names the view that was missing.
        int id = R.id.button_logout;
        MaterialButton firstButton = (MaterialButton) ViewBinder.findChildViewById(view, id);
        if (firstButton != null) {
            id = R.id.button_open_login;
            MaterialButton secondButton = (MaterialButton) ViewBinder.findChildViewById(view, id);
            if (secondButton != null) {
                id = R.id.button_app_info;
                MaterialButton thirdButton = (MaterialButton) ViewBinder.findChildViewById(view, id);
                if (thirdButton != null) {
                    ConstraintLayout layout = (ConstraintLayout) view;
                    id = R.id.home_status;
                    TextView firstText = (TextView) ViewBinder.findChildViewById(view, id);
                    if (firstText != null) {
                        id = R.id.home_server;
                        TextView secondText = (TextView) ViewBinder.findChildViewById(view, id);
                        if (secondText != null) {
                            id = R.id.home_server_info;
                            TextView thirdText = (TextView) ViewBinder.findChildViewById(view, id);
                            if (thirdText != null) {
                                binding = new HomeBinding(layout, firstButton, secondButton, thirdButton,
                                        firstText, secondText, thirdText);

                                // Read once; this fragment does not observe mainViewModel.client,
                                // so apiClient changes later only through clearState.
                                apiClient = mainViewModel.client.getValue();

                                ConstraintLayout root = (ConstraintLayout) binding.root;

                                if (apiClient != null) {
                                    // Info is requested only when none is cached, so coming back
                                    // to this screen reuses the earlier result instead of asking
                                    // the server again.
                                    if (homeViewModel.serverInfo.getValue() == null) {
                                        if (apiClient != null) {
                                            apiClient.fetchInfo().addCallback(new RequestCallback(this, 0));
                                        }
                                    }

                                    homeViewModel.baseUrl.setValue(apiClient.baseUrl);
                                }

                                TextView statusText = (TextView) binding.statusText;

                                // Observers are bound to getViewLifecycleOwner, so they detach at
                                // onDestroyView, when binding becomes null.
                                mainViewModel.account.observe(getViewLifecycleOwner(), new UploadFolderObserver(this, statusText, 1));
                                homeViewModel.serverInfo.observe(getViewLifecycleOwner(), new HomeStateObserver(this, 0));
                                homeViewModel.baseUrl.observe(getViewLifecycleOwner(), new HomeStateObserver(this, 1));

                                binding.selectedAccountButton.setOnClickListener(new HomeClickListener(this, 0));
                                binding.noAccountButton.setOnClickListener(new HomeClickListener(this, 1));
                                ((MaterialButton) binding.navigateButton).setOnClickListener(new ClickNavigator(root, 1));

                                return root;
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null; id still holds that view's resource id.
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Releases the view hierarchy, which the fragment instance may outlive.
        binding = null;
    }

    /**
     * Requires apiClient to be non-null. The request gets the client before the field is cleared,
     * and the callback receives its own reference to it.
     */
    public final void clearState() {
        apiClient.executeAction(new ErrorHandler(apiClient)).addCallback(new HomeLogoutCallback(this, apiClient));
        apiClient = null;

        // Clearing account and client in the shared view model notifies its observers, including
        // the MainObserver instances registered by MainActivity.
        mainViewModel.account.setValue(null);
        mainViewModel.client.setValue(null);
        homeViewModel.baseUrl.setValue(null);
        homeViewModel.serverInfo.setValue(null);
        homeViewModel.status.setValue(null);
    }
}
