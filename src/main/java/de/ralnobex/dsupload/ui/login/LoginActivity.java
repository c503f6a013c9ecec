/*
 * Login screen that takes a server, user and password and signs in through the client held by the
 * view model's repository. onCreate checks that every required view is in activity_login, builds
 * LoginViewModel through ViewModelFactory and loads an optional stored certificate. It then wires
 * observers for form state, login result and saved user, along with text, click and editor-action
 * listeners. Last, it prepares storage and loads any saved user. login() shows a focused overlay,
 * hides the keyboard and starts a request; two callbacks on the returned future handle the result.
 * onDestroy stops the client's two queues unless the activity is being recreated for a
 * configuration change.
 */
package de.ralnobex.dsupload.ui.login;

import syno.filestation.FolderListRequest;
import syno.filestation.SynoClient;

import futures.ResultFuture;

import androidx.lifecycle.ViewModelProvider;

import common.LoginBinding;

import home.RequestCallback;

import login.LoginClickListener;
import login.LoginEditorActionListener;
import login.LoginObserver;
import login.LoginRepository;
import login.LoginResultCallback;
import login.LoginTextWatcher;
import login.LoginViewModel;

import views.ViewBinder;

import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.checkbox.MaterialCheckBox;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import androidx.appcompat.app.AppCompatActivity;

import de.ralnobex.dsupload.R;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import security.CertificateUtils;

import factory.ViewModelFactory;

public class LoginActivity extends AppCompatActivity {

    /**
     * Passed as the flags argument of hideSoftInputFromWindow, where zero requests no special
     * behaviour.
     */
    public static final int DEFAULT_FLAG = 0;

    /**
     * These fields are filled from binding in onCreate; login() reads them, so it can only run
     * after onCreate has completed.
     */
    public TextInputEditText serverInput;
    public TextInputEditText userInput;
    public TextInputEditText passwordInput;
    public MaterialCheckBox rememberCheckBox;
    public MaterialButton loginButton;

    public FrameLayout progressOverlay;
    public MaterialCheckBox trustCheckBox;

    /**
     * Survives configuration changes, together with the repository and client it holds; onDestroy
     * relies on this when it decides whether to stop the queues.
     */
    public LoginViewModel viewModel;

    public LoginBinding binding;

    /**
     * Gathers the entered values at call time and starts the request; the result arrives later
     * through the callbacks.
     */
    public final void login() {
        // The focused overlay keeps taps from reaching the form while the
        // request runs.
        progressOverlay.setVisibility(View.VISIBLE);
        progressOverlay.requestFocus();

        View root = (RelativeLayout) binding.root;

        // "input_method" is the value of Context.INPUT_METHOD_SERVICE.
        InputMethodManager imm = (InputMethodManager) getSystemService("input_method");
        imm.hideSoftInputFromWindow(root.getWindowToken(), DEFAULT_FLAG);

        // The request receives only the user and password; the server text goes only to
        // LoginResultCallback, together with the remember flag and the same credentials.
        LoginViewModel model = viewModel;
        String server = serverInput.getText().toString();
        String user = userInput.getText().toString();
        String password = passwordInput.getText().toString();
        boolean remember = rememberCheckBox.isChecked();
        LoginRepository repository = model.repository;
        SynoClient client = repository.source.client;
        ResultFuture future = client.executeAction(new FolderListRequest(client, user, password, 2));
        // Both callbacks are attached to the same future: RequestCallback gets the repository and
        // LoginResultCallback gets the view model.
        future.addCallback(new RequestCallback(repository, 1));
        future.addCallback(new LoginResultCallback(model, remember, server, user, password));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(R.string.login_title);

        // Inflated without a parent; it becomes the content only after every lookup below
        // succeeds.
        View view = getLayoutInflater().inflate(R.layout.activity_login, null, false);
        // id is updated before each lookup, so when a lookup returns null the exception at the end
        // names that view.
        int id = R.id.button_login;
        MaterialButton loginView = (MaterialButton) ViewBinder.findChildViewById(view, id);
        if (loginView != null) {
            id = R.id.button_skip_login;
            MaterialButton secondaryView = (MaterialButton) ViewBinder.findChildViewById(view, id);
            if (secondaryView != null) {
                id = R.id.check_remember;
                MaterialCheckBox rememberView = (MaterialCheckBox) ViewBinder.findChildViewById(view, id);
                if (rememberView != null) {
                    id = R.id.check_trust;
                    MaterialCheckBox trustView = (MaterialCheckBox) ViewBinder.findChildViewById(view, id);
                    if (trustView != null) {
                        id = R.id.login_form;
                        // Views such as the form, logo, progress bar, progress text and input
                        // layouts are checked only for presence. Of the views, binding keeps only
                        // the eight passed to LoginBinding below, plus the root layout.
                        if ((ConstraintLayout) ViewBinder.findChildViewById(view, id) != null) {
                            id = R.id.login_logo;
                            if ((ImageView) ViewBinder.findChildViewById(view, id) != null) {
                                id = R.id.login_progress;
                                if ((ProgressBar) ViewBinder.findChildViewById(view, id) != null) {
                                    id = R.id.login_overlay;
                                    FrameLayout overlayView = (FrameLayout) ViewBinder.findChildViewById(view, id);
                                    if (overlayView != null) {
                                        id = R.id.login_progress_text;
                                        if ((TextView) ViewBinder.findChildViewById(view, id) != null) {
                                            id = R.id.password_input;
                                            TextInputEditText passwordView = (TextInputEditText) ViewBinder.findChildViewById(view, id);
                                            if (passwordView != null) {
                                                id = R.id.password_layout;
                                                if ((TextInputLayout) ViewBinder.findChildViewById(view, id) != null) {
                                                    id = R.id.server_input;
                                                    TextInputEditText serverView = (TextInputEditText) ViewBinder.findChildViewById(view, id);
                                                    if (serverView != null) {
                                                        id = R.id.server_layout;
                                                        if ((TextInputLayout) ViewBinder.findChildViewById(view, id) != null) {
                                                            id = R.id.user_input;
                                                            TextInputEditText userView = (TextInputEditText) ViewBinder.findChildViewById(view, id);
                                                            if (userView != null) {
                                                                id = R.id.user_layout;
                                                                if ((TextInputLayout) ViewBinder.findChildViewById(view, id) != null) {
                                                                    RelativeLayout layout = (RelativeLayout) view;
                                                                    binding = new LoginBinding(layout, loginView, secondaryView,
                                                                            rememberView, trustView, overlayView, passwordView,
                                                                            serverView, userView);
                                                                    // Runs only after all lookups succeeded, so a layout
                                                                    // missing a view throws before anything is shown.
                                                                    setContentView(layout);

                                                                    // The factory receives this activity, so the view
                                                                    // model can be built with what it needs from the
                                                                    // activity.
                                                                    ViewModelProvider viewModelProvider = new ViewModelProvider(this, new ViewModelFactory(this, 4));

                                                                    viewModel = (LoginViewModel) viewModelProvider.get(LoginViewModel.class);

                                                                    serverInput = (TextInputEditText) binding.serverField;
                                                                    userInput = (TextInputEditText) binding.userField;
                                                                    passwordInput = (TextInputEditText) binding.passwordField;
                                                                    loginButton = (MaterialButton) binding.loginButton;
                                                                    rememberCheckBox = (MaterialCheckBox) binding.rememberCheckBox;
                                                                    trustCheckBox = (MaterialCheckBox) binding.trustCheckBox;
                                                                    progressOverlay = (FrameLayout) binding.progressOverlay;

                                                                    X509Certificate cert = null;

                                                                    // Load a stored server certificate, if there is one
                                                                    try {
                                                                        // Reads cert.crt from the app's private files. If
                                                                        // the file is absent, FileNotFoundException is
                                                                        // caught and the screen continues without it.
                                                                        CertificateFactory factory = CertificateFactory.getInstance("X.509");
                                                                        FileInputStream stream = openFileInput("cert.crt");
                                                                        cert = (X509Certificate) factory.generateCertificate(stream);
                                                                        // Reached only when the file exists and parses as an
                                                                        // X.509 certificate.
                                                                        CertificateUtils.useCertificate(cert);
                                                                    } catch (CertificateException | FileNotFoundException e) {
                                                                        // Failures are only printed; onCreate goes on wiring
                                                                        // the screen either way.
                                                                        e.printStackTrace();
                                                                    }

                                                                    // Three LoginObserver instances on different live
                                                                    // data, told apart only by the number passed.
                                                                    viewModel.formState.observe(this, new LoginObserver(this, 0));
                                                                    viewModel.loginResult.observe(this, new LoginObserver(this, 1));
                                                                    viewModel.savedUser.observe(this, new LoginObserver(this, 2));

                                                                    // This one watcher is shared by the server, user and
                                                                    // password fields. The server field also gets a
                                                                    // second watcher built with 1, so an edit there
                                                                    // reaches both.
                                                                    LoginTextWatcher textWatcher = new LoginTextWatcher(this, 0);

                                                                    serverInput.addTextChangedListener(textWatcher);
                                                                    LoginTextWatcher watcher = new LoginTextWatcher(this, 1);
                                                                    serverInput.addTextChangedListener(watcher);
                                                                    MaterialCheckBox trustBox = trustCheckBox;

                                                                    // The trust checkbox, login button and secondary
                                                                    // button share LoginClickListener, each with its own
                                                                    // number.
                                                                    trustBox.setOnClickListener(new LoginClickListener(this, 0));
                                                                    userInput.addTextChangedListener(textWatcher);
                                                                    passwordInput.addTextChangedListener(textWatcher);
                                                                    // Lets the keyboard action on the password field be
                                                                    // handled by LoginEditorActionListener.
                                                                    passwordInput.setOnEditorActionListener(new LoginEditorActionListener(this));

                                                                    loginButton.setOnClickListener(new LoginClickListener(this, 1));
                                                                    ((MaterialButton) binding.secondaryButton).setOnClickListener(new LoginClickListener(this, 2));

                                                                    // The savedUser observer is already registered
                                                                    // above, so whatever loadSavedUser sets after
                                                                    // prepareStorage reaches LoginObserver 2.
                                                                    viewModel.prepareStorage(this);
                                                                    viewModel.loadSavedUser();
                                                                    return;
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null; id holds the resource id of that view.
        String message = "Missing required view with ID: ".concat(view.getResources().getResourceName(id));
        throw new NullPointerException(message);
    }

    @Override
    public final void onDestroy() {
        // The client is read before super.onDestroy() so it is available for the check below.
        SynoClient client = viewModel.repository.source.client;
        // A screen recreated for a configuration change (a rotation) keeps the view model, and so
        // the client and its queues.
        if (!isChangingConfigurations()) {
            // Both queues are stopped only when the activity is really finishing.
            client.cachedQueue.stop();
            client.plainQueue.stop();
        }
        super.onDestroy();
    }
}
