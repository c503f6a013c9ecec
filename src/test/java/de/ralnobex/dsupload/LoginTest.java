/*
 * Runs LoginActivity under Robolectric against the Nas rule's server, and in one test against a
 * second HTTPS server that uses a self-signed key. signIn fills the three fields and clicks the
 * button; started and toast wait for the asynchronous outcome, which is either the next activity
 * or a toast. CertificateUtils keeps its trusted certificates in static state, so it is cleared
 * before every test. The tests cover a remembered sign-in, a wrong password, sign-in after
 * recreation, trusting a certificate through the dialog, LoginViewModel's form checks and the
 * intro screen.
 */
package de.ralnobex.dsupload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import de.ralnobex.dsupload.ui.intro.IntroActivity;
import de.ralnobex.dsupload.ui.login.LoginActivity;
import de.ralnobex.dsupload.ui.main.MainActivity;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import login.LoginViewModel;

import model.Account;

import nas.FileStationServer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import security.CertificateUtils;

/** The sign-in screen, its form rules, the trust dialog and the intro screen. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    @Rule
    public Nas nas = new Nas();

    @Before
    public void trustNoCertificate() {
        // Static trust would otherwise carry over from one test to the next, such as the
        // certificate trusted in the HTTPS test.
        CertificateUtils.useCertificate(null);
    }

    static LoginActivity signIn(String server, String user, String password) {
        // setup() takes the new activity through create, start and resume, so its views exist
        // before they are filled.
        return signIn(Robolectric.buildActivity(LoginActivity.class).setup().get(), server, user, password);
    }

    static LoginActivity signIn(LoginActivity login, String server, String user, String password) {
        login.serverInput.setText(server);
        login.userInput.setText(user);
        login.passwordInput.setText(password);
        login.loginButton.performClick();
        return login;
    }

    static Intent started(LoginActivity login) {
        // peek waits without consuming the intent, and getNextStartedActivity then takes it.
        Nas.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        return shadowOf(login).getNextStartedActivity();
    }

    static String toast() {
        Nas.waitFor(() -> ShadowToast.getLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void signInOpensTheMainScreenAndIsRemembered() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The button stays disabled until all three fields hold valid values.
        assertFalse(login.loginButton.isEnabled());
        login.serverInput.setText(nas.url());
        login.userInput.setText("alice");
        login.passwordInput.setText("secret");
        login.rememberCheckBox.setChecked(true);
        assertTrue(login.loginButton.isEnabled());
        login.loginButton.performClick();

        Intent main = started(login);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The main screen receives the server URL and the account through these two extras.
        assertEquals(nas.url(), main.getStringExtra("com.example.dsupload.endpoint_url"));
        Account account = main.getParcelableExtra("com.example.dsupload.user");
        assertEquals("alice", account.name);
        assertTrue(login.isFinishing());

        // Because "remember" was checked, a fresh activity comes up with all three fields filled
        // in and the button already enabled.
        LoginActivity next = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(nas.url(), next.serverInput.getText().toString());
        assertEquals("alice", next.userInput.getText().toString());
        assertEquals("secret", next.passwordInput.getText().toString());
        assertTrue(next.rememberCheckBox.isChecked());
        assertTrue(next.loginButton.isEnabled());
    }

    @Test
    public void badCredentialsShowWhyAndStay() {
        LoginActivity login = signIn(nas.url(), "alice", "wrong");
        // The toast names the server's error code and message.
        assertEquals("Sign-in failed: SynoException: Code 400 - No such account or incorrect password", toast());
        // After the failure the progress overlay is hidden again and no activity is started.
        assertEquals(View.GONE, login.progressOverlay.getVisibility());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void signInRunsOnAfterARotation() {
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        // recreate stands in for a rotation; sign-in done on the new instance must still reach the
        // main screen.
        controller.recreate();
        LoginActivity login = signIn(controller.get(), nas.url(), "alice", "secret");
        assertEquals(MainActivity.class.getName(), started(login).getComponent().getClassName());
    }

    @Test
    public void selfSignedCertificateIsTrustedThroughTheDialog() throws Exception {
        Path store = nas.root.resolveSibling(nas.root.getFileName() + ".p12");
        // The keytool of the running JDK makes a self-signed RSA key for CN=nas in a PKCS12 store
        // next to nas.root; an exit code other than 0 stops the test here.
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-alias", "nas", "-keyalg", "RSA", "-dname", "CN=nas", "-storetype", "PKCS12",
                "-keystore", store.toString(), "-storepass", "changeit").inheritIO().start();
        assertEquals(0, keytool.waitFor());
        // Port 0 lets the system choose a free port, which https.port() then reports.
        FileStationServer https = FileStationServer.start(0, nas.root, Map.of("alice", "secret"), store, "changeit");
        try {
            String url = "https://localhost:" + https.port();
            LoginActivity login = signIn(url, "alice", "secret");
            // The certificate is not trusted yet, so the first attempt ends with this toast.
            assertEquals(login.getString(R.string.certificate_not_trusted), toast());

            login.trustCheckBox.performClick();
            login.loginButton.performClick();
            Nas.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            // The trust dialog shows the certificate's subject, and its OK button is only enabled
            // once the dialog's own check box is ticked.
            assertTrue(shadowOf(dialog).getMessage().toString().contains("CN=nas"));
            Button ok = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
            assertFalse(ok.isEnabled());
            dialog.findViewById(R.id.check_trust_cert).performClick();
            assertTrue(ok.isEnabled());
            ok.performClick();

            Intent main = started(login);
            assertEquals(url, main.getStringExtra("com.example.dsupload.endpoint_url"));
            assertEquals("alice", ((Account) main.getParcelableExtra("com.example.dsupload.user")).name);
            // Trusting the certificate writes it to cert.crt in the app's files directory.
            assertTrue(new File(login.getFilesDir(), "cert.crt").length() > 0);

            // Clearing the trust in memory shows that the next activity loads it back from
            // cert.crt.
            CertificateUtils.useCertificate(null);
            LoginActivity next = Robolectric.buildActivity(LoginActivity.class).setup().get();
            assertTrue(next.trustCheckBox.isChecked());
            assertEquals(1, CertificateUtils.trustedCertificates.size());
            // Unticking the box removes the trusted certificate from memory and deletes its file.
            next.trustCheckBox.performClick();
            assertTrue(CertificateUtils.trustedCertificates.isEmpty());
            assertFalse(new File(login.getFilesDir(), "cert.crt").exists());
        } finally {
            // The server is stopped and the key store deleted even when an assertion fails.
            https.stop();
            Files.delete(store);
        }
    }

    @Test
    public void formRules() {
        LoginViewModel model = new LoginViewModel(null);
        // A bare host name, a URL with scheme and port inside spaces, and a password of one space
        // all count as valid; a user of one space does not.
        String[][] valid = {{"nas.example.com", "alice", "secret"}, {" https://192.168.1.5:5001 ", "alice", "s"},
                {"http://my-nas:5000", "alice", " "}};
        for (String[] form : valid) {
            model.loginDataChanged(form[0], form[1], form[2]);
            assertTrue(form[0], model.formState.getValue().isDataValid);
            assertEquals(0, model.formState.getValue().serverError);
        }
        String[][] invalid = {{"", "alice", "secret"}, {"nas.example.com", " ", "secret"}, {"nas.example.com", "alice", ""}};
        for (String[] form : invalid) {
            model.loginDataChanged(form[0], form[1], form[2]);
            assertFalse(model.formState.getValue().isDataValid);
            // An empty or blank field makes the form invalid without setting serverError; only a
            // server that cannot be parsed sets it.
            assertEquals(0, model.formState.getValue().serverError);
        }
        model.loginDataChanged("not a server!", "alice", "secret");
        assertFalse(model.formState.getValue().isDataValid);
        assertEquals(R.string.login_invalid_server, model.formState.getValue().serverError);
    }

    @Test
    public void secondButtonOpensTheIntro() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The second button opens the intro without signing in.
        login.findViewById(R.id.button_skip_login).performClick();
        Intent intent = shadowOf(login).getNextStartedActivity();
        assertEquals(IntroActivity.class.getName(), intent.getComponent().getClassName());
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class, intent).setup().get();
        // The intro's content view has a text view as its first child, and it shows the intro
        // text.
        TextView text = (TextView) ((ViewGroup) intro.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(intro.getString(R.string.intro_text), text.getText().toString());
    }
}
