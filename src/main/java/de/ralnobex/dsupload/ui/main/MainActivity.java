/*
 * Hosts the main navigation and holds the session client. onCreate sets static contexts and binds
 * activity_main. It then either builds a SynoClient from the endpoint URL and account in the
 * launching intent, or reuses the client and account already stored in FolderPickerViewModel. Next
 * it sets up navigation with three top-level destinations, registers a locale receiver and starts
 * a consent request with the ad banner hidden. onResume runs any pending navigation and requests
 * server info. onDestroy unregisters the receiver and, outside configuration changes, sends one
 * more request through the client.
 */
package de.ralnobex.dsupload.ui.main;

import syno.filestation.SynoClient;
import syno.filestation.ErrorHandler;
import syno.filestation.FolderListRequest;
import syno.filestation.UploadMasterTask;

import model.Account;

import holders.ActivityHolder;

import androidx.lifecycle.ViewModelProvider;

import common.ConsentInfo;
import common.ConsentInfoProvider;
import common.ConsentModule;
import common.ConsentRequestTask;

import main.FolderPickerViewModel;
import main.MainObserver;
import main.ActivityCallback;
import main.LocaleReceiver;

import callbacks.FailureListener;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import androidx.navigation.Navigation;
import android.view.LayoutInflater;
import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.navigation.fragment.NavHostFragment;

import androidx.navigation.ui.AppBarConfiguration;

import com.google.android.gms.internal.ads.ConsentRequestOptions;

import androidx.appcompat.app.AppCompatActivity;

import consentflow.ConfigBuilder;

import de.ralnobex.dsupload.R;
import de.ralnobex.dsupload.data.model.actions.UploadActionConstants;

import androidx.navigation.NavDestination;

import globals.AppContext;

import util.SourceFileHandler;

import androidx.core.app.NotificationManagerCompat;

import androidx.navigation.NavController;
import androidx.navigation.ui.NavigationUI;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executor;

import bindings.MainBinding;

public class MainActivity extends AppCompatActivity {

    public FolderPickerViewModel mainViewModel;
    public Account account;
    public SynoClient apiClient;
    public AppBarConfiguration appBarConfiguration;
    public LocaleReceiver localeReceiver;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These static fields are rewritten on every creation, so they refer to the latest
        // activity.
        AppContext.context = getApplicationContext();
        AppContext.activityHolder = new ActivityHolder(this);
        // The upload notifications are posted through these.
        SourceFileHandler.context = getApplicationContext();
        SourceFileHandler.notificationHelper = NotificationManagerCompat.from(getApplicationContext());
        LayoutInflater layoutInflater = getLayoutInflater();
        View view = layoutInflater.inflate(R.layout.activity_main, null, false);
        MainBinding binding = DataBindingUtil.bind(view);

        setContentView(binding.getRoot());

        mainViewModel = new ViewModelProvider(this).get(FolderPickerViewModel.class);

        // A non-null client means the view model survived from an earlier instance, as after a
        // rotation, so the intent is read only when none exists yet.
        if (mainViewModel.client.getValue() == null) {
            Intent intent = getIntent();

            String endpointUrl = intent.getStringExtra("com.example.dsupload.endpoint_url");

            // A missing or empty endpoint leaves both client and account null, and no client is
            // created.
            if (endpointUrl == null || endpointUrl.isEmpty()) {
                mainViewModel.client.setValue(null);
                mainViewModel.account.setValue(null);
            } else {
                mainViewModel.endpointUrl.setValue(endpointUrl);

                // getParcelableExtra returns null when the extra is absent, in which case the
                // session is set to null.
                account = intent.getParcelableExtra("com.example.dsupload.user");

                mainViewModel.account.setValue(account);

                apiClient = new SynoClient();

                apiClient.setBaseUrl(endpointUrl);
                apiClient.session = account;

                try {
                    // Runs UploadMasterTask on its own named thread, so onCreate does not wait for
                    // it. A failure to start is printed, and the client is still stored below.
                    new Thread(new UploadMasterTask(apiClient, 0), "Syno API info prefetch").start();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                mainViewModel.client.setValue(apiClient);
                mainViewModel.account.setValue(account);
            }
        } else {
            account = (Account) mainViewModel.account.getValue();
            apiClient = (SynoClient) mainViewModel.client.getValue();
        }

        // LiveData hands the current value to each new observer once the activity is started, so
        // both MainObserver instances also see the values set above.
        mainViewModel.client.observe(this, new MainObserver(this, 0));
        mainViewModel.account.observe(this, new MainObserver(this, 1));

        NavController navController = ((NavHostFragment) binding.navHostContainer.getFragment()).getNavController();

        // These three destinations are top-level: the action bar shows no Up arrow on them, and
        // onBackPressed treats them as roots.
        int[] array = new int[3];
        array[0] = R.id.nav_home;
        array[1] = R.id.nav_cached_folders;
        array[2] = R.id.nav_cached_files;
        HashSet<Integer> destinations = new HashSet<>();

        for (int i = 0; i < 3; i++) {
            destinations.add(array[i]);
        }

        appBarConfiguration = new AppBarConfiguration.Builder(destinations).build();

        NavigationUI.setupActionBarWithNavController(this, navController, appBarConfiguration);

        NavigationUI.setupWithNavController(binding.navigationBar, navController);

        // Kept in a field so onDestroy can unregister this same receiver instance.
        registerReceiver(localeReceiver = new LocaleReceiver(), new IntentFilter(Intent.ACTION_LOCALE_CHANGED));

        UploadActionConstants.init(getApplicationContext());

        // Hidden until the consent flow finishes; the FolderListRequest built below receives this
        // view.
        View adView = binding.adView;
        // The banner stays hidden while consent is requested.
        adView.setVisibility(View.GONE);

        ConfigBuilder configBuilder = new ConfigBuilder(2);
        ConsentRequestOptions requestConfiguration = new ConsentRequestOptions(5);
        requestConfiguration.enabled = false;
        ConsentInfo consentInformation = (ConsentInfo) ((ConsentInfoProvider) ConsentModule.get(this).infoProvider).provide();
        configBuilder.consentInfo = consentInformation;
        ConsentRequestOptions requestConfCopy = new ConsentRequestOptions(requestConfiguration);
        FolderListRequest action = new FolderListRequest(configBuilder, this, adView, 3);
        FailureListener onError = new FailureListener();
        // The requested flag is set while consentInformation.lock is held.
        synchronized (consentInformation.lock) {
            consentInformation.requested = true;
        }

        // The consent request itself runs on the module's executor
        ConsentModule formManager = consentInformation.module;
        ((Executor) formManager.executor).execute(new ConsentRequestTask(formManager, this, requestConfCopy, action, onError, 0));
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onCreate.
        unregisterReceiver(localeReceiver);
        // Logs out the session when the activity is destroyed, if one exists.
        // A recreated activity (a rotation) keeps the session in its view model.
        if (apiClient != null && !isChangingConfigurations()) {
            apiClient.executeAction(new ErrorHandler(apiClient))
                    .addCallback(new ActivityCallback(this, 1));
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // A pending destination stored in the view model is navigated to once and then cleared, so
        // the next resume does not repeat it.
        if (mainViewModel.pendingNavigation.getValue() != null) {
            Navigation.findNavController(this.findViewById(R.id.nav_host_fragment_content_main)).navigate(mainViewModel.pendingNavigation.getValue());
            mainViewModel.pendingNavigation.setValue(null);
        }
        if (apiClient != null) {
            // Server info is requested again on every resume while a client exists.
            apiClient.fetchInfo().addCallback(new ActivityCallback(this, 0));
        }
    }

    @Override
    public final boolean onSupportNavigateUp() {
        // Falls back to the default handling only when the navigation controller cannot go up.
        return Navigation.findNavController(this, R.id.nav_host_fragment_content_main).navigateUp() || super.onSupportNavigateUp();
    }

    @Override
    public final void onBackPressed() {
        // The current destination is the one shown.
        NavDestination current = Navigation.findNavController(this, R.id.nav_host_fragment_content_main).getCurrentDestination();
        // These are the three ids given to the AppBarConfiguration in onCreate.
        Set<Integer> topLevelIds = appBarConfiguration.getTopLevelDestinations();

        // On a top-level destination, contains() short-circuits, so navigateUp is not tried.
        // Otherwise the task is moved to the background only when navigateUp returns false, and
        // the activity is kept rather than finished.
        if (topLevelIds.contains(current.getId()) || !Navigation.findNavController(this, R.id.nav_host_fragment_content_main).navigateUp()) {
            moveTaskToBack(true);
        }
    }
}
