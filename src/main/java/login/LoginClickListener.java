package login;

import android.content.Intent;
import android.view.View;

import de.ralnobex.dsupload.ui.intro.IntroActivity;
import de.ralnobex.dsupload.ui.login.LoginActivity;

import security.CertificateUtils;

/**
 * Clicks on the login screen; kind 0 is the trust box, 1 the login button, any other value the
 * secondary button, which opens the intro screen.
 */
public final class LoginClickListener implements View.OnClickListener {
    public final int kind;
    public final LoginActivity activity;

    public LoginClickListener(LoginActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        LoginActivity activity = this.activity;
        switch (kind) {
            case 0:
                // Unticking the trust box forgets the stored server certificate; ticking it lets
                // the next certificate failure offer the trust dialog.
                if (!activity.trustCheckBox.isChecked()) {
                    // This clears every user-trusted certificate, not only the stored one, and
                    // reinstalls the HTTPS defaults.
                    CertificateUtils.useCertificate(null);
                    // Removing the file as well keeps the certificate from being stored once the
                    // box is unticked.
                    activity.deleteFile("cert.crt");
                }
                return;
            case 1:
                activity.login();
                return;
            default:
                activity.startActivity(new Intent(activity, IntroActivity.class));
                return;
        }
    }
}
