/*
 * Reacts to three streams of the login view model, chosen by kind: the form state, the sign-in
 * result and the remembered user. The form state drives the login button and the server field's
 * error, and the remembered user fills the form and validates it once. A successful sign-in opens
 * the main screen with the client's base URL and the repository's account, so that account must be
 * stored before the result is observed. A certificate failure with the trust box ticked fetches
 * the server's certificate on a background thread and then shows the trust dialog on the UI
 * thread.
 */
package login;

import actions.MultiActionClickListener;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Toast;

import androidx.lifecycle.Observer;

import app.ui.DialogClickListener;

import de.ralnobex.dsupload.R;
import de.ralnobex.dsupload.data.model.SavedLoggedInUser;
import de.ralnobex.dsupload.ui.login.LoginActivity;
import de.ralnobex.dsupload.ui.main.MainActivity;

import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.cert.X509Certificate;

import model.ErrorResult;
import model.ListResult;

import security.CertificateUtils;

import syno.filestation.SynoClient;

/**
 * Observes the login view model; kind 0 the form state, 1 the sign-in result, any other value the
 * remembered user, which fills the form.
 */
public final class LoginObserver implements Observer {
    /**
     * Fixed at construction; it selects which stream onChanged handles.
     */
    public final int kind;
    public final LoginActivity activity;

    public LoginObserver(LoginActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onChanged(Object obj) {
        LoginActivity activity = this.activity;
        switch (kind) {
            case 0: {
                LoginViewModel.FormState state = (LoginViewModel.FormState) obj;
                activity.loginButton.setEnabled(state.isDataValid);
                // A serverError of 0 means no error, and setError(null) clears any message shown
                // earlier.
                activity.serverInput.setError(state.serverError == 0 ? null : activity.getString(state.serverError));
                return;
            }
            case 1: {
                // Hidden on both outcomes, so the form can be used again after a failure.
                activity.progressOverlay.setVisibility(View.GONE);
                LoginRepository repository = activity.viewModel.repository;
                SynoClient client = repository.source.client;
                if (obj instanceof ListResult) {
                    // The main screen starts afresh in its own task, with the session in the intent.
                    Intent intent = new Intent(activity, MainActivity.class);
                    intent.putExtra("com.example.dsupload.endpoint_url", client.baseUrl);
                    intent.putExtra("com.example.dsupload.user", repository.user);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    activity.startActivity(intent);
                    activity.finish();
                    return;
                }
                // Anything other than a ListResult is taken to be an ErrorResult.
                Exception error = ((ErrorResult) obj).exception;
                // Ordinary failures, such as a wrong password, show login_failed with the
                // exception's text. Certificate failures are offered for trust only while the
                // trust box is ticked.
                if (!CertificateUtils.isCertificateError(error)) {
                    Toast.makeText(activity, activity.getString(R.string.login_failed, error), Toast.LENGTH_LONG).show();
                } else if (!activity.trustCheckBox.isChecked()) {
                    Toast.makeText(activity, R.string.certificate_not_trusted, Toast.LENGTH_LONG).show();
                } else {
                    // The server's certificate is read on a thread of its own, then offered for
                    // trust.
                    String baseUrl = client.baseUrl;
                    // fetchServerCertificate blocks for up to 5000 ms each for connect and read,
                    // and it may return null. showTrustDialog handles the null.
                    new Thread(() -> {
                        X509Certificate certificate = CertificateUtils.fetchServerCertificate(baseUrl);
                        // The dialog and the toasts need the UI thread.
                        activity.runOnUiThread(() -> showTrustDialog(certificate, error));
                    }, "Certificate fetch").start();
                }
                return;
            }
            default: {
                SavedLoggedInUser user = (SavedLoggedInUser) obj;
                // Ticked whenever any user-trusted certificate is installed, such as one loaded
                // from the stored file.
                activity.trustCheckBox.setChecked(!CertificateUtils.trustedCertificates.isEmpty());
                if (user != null) {
                    activity.serverInput.setText(user.getServer());
                    activity.userInput.setText(user.getUsername());
                    activity.passwordInput.setText(user.getPassword());
                    // A user is only present here when one was remembered, so the box is shown as
                    // ticked.
                    activity.rememberCheckBox.setChecked(true);
                }
                // Checked once for the form as it now stands, so the login button starts right.
                activity.viewModel.loginDataChanged(activity.serverInput.getText().toString(),
                        activity.userInput.getText().toString(), activity.passwordInput.getText().toString());
                return;
            }
        }
    }

    /**
     * Shows the server's certificate; OK is enabled only once the trust box is ticked, and then
     * stores the certificate and signs in again (DialogClickListener mode 1).
     */
    public final void showTrustDialog(X509Certificate certificate, Exception error) {
        LoginActivity activity = this.activity;
        // Null means the server could not be reached, so the plain login failure is shown instead.
        if (certificate == null) {
            Toast.makeText(activity, activity.getString(R.string.login_failed, error), Toast.LENGTH_LONG).show();
            return;
        }
        StringBuilder fingerprint = new StringBuilder();
        try {
            // Each digest byte becomes two upper-case hex digits and a colon; for example 0x0A
            // gives "0A:". The 32 bytes of SHA-256 therefore give 96 characters.
            for (byte b : MessageDigest.getInstance("SHA-256").digest(certificate.getEncoded())) {
                fingerprint.append(String.format("%02X:", b));
            }
        } catch (GeneralSecurityException e) {
            // The dialog is still shown, with whatever fingerprint was built so far.
            e.printStackTrace();
        }
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.trust_certificate_title)
                .setMessage(activity.getString(R.string.trust_certificate_message,
                        certificate.getSubjectX500Principal().getName(),
                        certificate.getIssuerX500Principal().getName(),
                        certificate.getNotAfter(), fingerprint))
                .setView(R.layout.dialog_trust_cert)
                .setPositiveButton(android.R.string.ok, new DialogClickListener(activity, certificate, 1))
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        // The custom view and the buttons are only available once the dialog is shown, so the
        // lookups come after show().
        dialog.show();
        CheckBox trustBox = dialog.findViewById(R.id.check_trust_cert);
        Button ok = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        ok.setEnabled(false);
        trustBox.setOnClickListener(new MultiActionClickListener(ok, 3, trustBox));
    }
}
