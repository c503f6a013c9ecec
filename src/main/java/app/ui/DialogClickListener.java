/*
 * Dialog button listener whose mode picks the action: mode 0 deletes the given UploadAction from
 * the actions screen, and any other mode answers a certificate-trust prompt on the login screen.
 * There, a ticked trust box adds an X.509 certificate to the trusted set, writes its encoded form
 * to the app's private file cert.crt, and retries the login.
 */
package app.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.CheckBox;

import de.ralnobex.dsupload.R;
import de.ralnobex.dsupload.data.model.actions.UploadAction;
import de.ralnobex.dsupload.ui.actions.ActionsFragment;
import de.ralnobex.dsupload.ui.login.LoginActivity;

import security.CertificateUtils;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;

public final class DialogClickListener implements DialogInterface.OnClickListener {
    
    public final Object target;
    /**
     * One field carries either kind of object; onClick casts it back according to mode.
     */
    public final Serializable item;
    public final int mode;
    
    public DialogClickListener(final Object target, final Serializable item, final int mode) {
        this.mode = mode;
        this.target = target;
        this.item = item;
    }
    
    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        final Serializable item = this.item;
        final Object target = this.target;
        switch (this.mode) {
            case 0: {
                final ActionsFragment fragment = (ActionsFragment) target;
                final UploadAction action = (UploadAction) item;
                fragment.removeAction(action);
                break;
            }
            default: {
                final LoginActivity activity = (LoginActivity) target;
                final Certificate certificate = (Certificate) item;
                // The checkbox is looked up in the dialog's own layout, so the dialog must be an
                // AlertDialog containing check_trust_cert, otherwise findViewById returns null and
                // isChecked throws.
                final boolean checked = ((CheckBox) ((AlertDialog) dialog).findViewById(R.id.check_trust_cert)).isChecked();
                // An unticked box does nothing at all, not even a login attempt.
                if (checked) {
                    if (certificate instanceof X509Certificate) {
                        final X509Certificate x509Certificate = (X509Certificate) certificate;
                        // The certificate is trusted in memory before the file is written, so a
                        // failed write still leaves it trusted for this login; the error is only
                        // printed.
                        CertificateUtils.addTrustedCertificate(x509Certificate);
                        try {
                            // MODE_PRIVATE overwrites any earlier cert.crt, so the file holds only
                            // the most recently accepted certificate.
                            final FileOutputStream fos = activity.openFileOutput("cert.crt", Context.MODE_PRIVATE);
                            fos.write(certificate.getEncoded());
                            fos.close();
                        } catch (final IOException | CertificateEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                    // Login is retried even for a certificate that is not X.509, which is never
                    // added to the trusted set.
                    activity.login();
                }
                break;
            }
        }
    }
    
}
