/*
 * Drives MainActivity under Robolectric against the local FileStation server that the Nas rule
 * starts for each test. Most tests take a signed-in intent from nas.signIn, build the activity
 * from it, and wait on the paused main looper until asynchronous results reach the screen. The
 * helpers text, click and confirm read views, tap buttons with the looper idled on both sides, and
 * accept the latest alert dialog after checking its message. A second SynoClient built with
 * client(account) checks from outside the activity whether the server still accepts a session.
 */
package de.ralnobex.dsupload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import com.google.android.gms.ads.AdView;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import de.ralnobex.dsupload.lib.syno.exception.SynoException;
import de.ralnobex.dsupload.ui.login.LoginActivity;
import de.ralnobex.dsupload.ui.main.MainActivity;

import model.Account;
import model.ErrorResult;
import model.ListResult;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import syno.filestation.ApiErrorCode;
import syno.filestation.ErrorHandler;
import syno.filestation.SynoClient;

/** The main screen, home and app info, signed in to the NAS stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MainTest {
    /**
     * A fresh server and temporary share root for each test method, stopped when the method ends.
     */
    @Rule
    public Nas nas = new Nas();

    /** A client on the NAS with the given session, as the app builds one. */
    SynoClient client(Account account) {
        // Built apart from the activity's own client, so a request made here shows what the server
        // thinks of the sid, not what the app remembers.
        SynoClient client = new SynoClient();
        client.setBaseUrl(nas.url());
        // Setting the session directly skips sign-in; requests then carry this account's sid.
        client.session = account;
        return client;
    }

    /**
     * The cast assumes the id belongs to a TextView; any other view type throws
     * ClassCastException.
     */
    static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    static void click(MainActivity main, int id) {
        // With a condition that is already true, waitFor skips its loop and idles the looper once.
        // Idling before the click settles pending posts such as fragment transactions, so the
        // button is found; idling after runs what the click posted.
        Nas.waitFor(() -> true);
        main.findViewById(id).performClick();
        Nas.waitFor(() -> true);
    }

    static void confirm(String message) {
        // Without a showing dialog this times out and fails the test instead of clicking nothing.
        Nas.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // The cast needs the androidx AlertDialog; a platform dialog would throw
        // ClassCastException here.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Matching the exact message makes sure the positive button pressed belongs to the
        // expected dialog.
        assertEquals(message, ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Nas.waitFor(() -> true);
    }

    @Test
    public void mainScreenNavigatesKeepsTheSessionOnRotationAndLogsOutWhenDestroyed() {
        Intent intent = nas.signIn();
        // Read with the same extra key that nas.signIn wrote, so it is the very Account the
        // activity starts with.
        Account account = intent.getParcelableExtra("com.example.dsupload.user");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        MainActivity main = controller.get();
        Nas.waitFor(() -> text(main, R.id.home_server_info).startsWith("FileStation on "));
        // Expects the activity's client to end up with five entries in apiPaths once its API
        // queries are answered.
        Nas.waitFor(() -> main.apiClient.apiPaths.size() == 5);
        AdView banner = main.findViewById(R.id.ad_view);
        assertTrue(banner.adListener instanceof ErrorHandler);
        assertEquals(View.GONE, banner.getVisibility());

        NavController nav = Navigation.findNavController(main, R.id.nav_host_fragment_content_main);
        BottomNavigationView bar = main.findViewById(R.id.nav_view);
        // No idle follows these selections, so each asserted destination must already be current
        // when setSelectedItemId returns.
        bar.setSelectedItemId(R.id.nav_cached_files);
        assertEquals(R.id.nav_cached_files, nav.getCurrentDestination().getId());
        bar.setSelectedItemId(R.id.nav_cached_folders);
        assertEquals(R.id.nav_cached_folders, nav.getCurrentDestination().getId());
        bar.setSelectedItemId(R.id.nav_home);
        assertEquals(R.id.nav_home, nav.getCurrentDestination().getId());

        click(main, R.id.button_app_info);
        assertEquals(R.id.nav_app_info, nav.getCurrentDestination().getId());
        assertTrue(main.onSupportNavigateUp());
        assertEquals(R.id.nav_home, nav.getCurrentDestination().getId());
        click(main, R.id.button_app_info);
        // Back from app info returns home and keeps the task in front; a second back on home moves
        // the task to the back rather than finishing.
        main.onBackPressed();
        assertEquals(R.id.nav_home, nav.getCurrentDestination().getId());
        assertFalse(shadowOf(main).isTaskMovedToBack());
        main.onBackPressed();
        assertTrue(shadowOf(main).isTaskMovedToBack());

        // Recreating the activity, as on rotation, keeps the session: the new activity's client
        // still gets a ListResult from fetchInfo.
        controller.recreate();
        assertTrue(Nas.await(controller.get().apiClient.fetchInfo()) instanceof ListResult);
        // Kept before destroy so the wait below can watch this client's session field being
        // cleared.
        SynoClient session = controller.get().apiClient;
        controller.pause().stop().destroy();
        Nas.waitFor(() -> session.session == null);
        // The old sid is refused with ERROR_119, showing that destroy ended the session on the
        // server and did not just forget it locally.
        Object refused = Nas.await(client(account).fetchInfo());
        assertEquals(ApiErrorCode.ERROR_119, ((SynoException) ((ErrorResult) refused).exception).getCode());
    }

    @Test
    public void endedSessionSignsInAgainWithStoredCredentials() {
        Intent intent = nas.signIn();
        Account account = intent.getParcelableExtra("com.example.dsupload.user");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        MainActivity main = controller.get();
        Nas.waitFor(() -> text(main, R.id.home_server_info).startsWith("FileStation on "));
        SynoClient other = client(account);
        // The resume below reports the session as expired, so this action, run on a second client
        // with the same sid, leaves the session ended on the server.
        Nas.await(other.executeAction(new ErrorHandler(other)));

        // Pause and resume make the activity check its session; the expired dialog follows.
        controller.pause().resume();
        confirm(main.getString(R.string.session_expired));
        // With no stored credentials, confirming sends the user to LoginActivity.
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // commit writes synchronously, so the next resume already finds server, username and
        // password under "saved_user" and signs in again without the login screen.
        main.getSharedPreferences("saved_user", 0).edit().putString("server", nas.url())
                .putString("username", "alice").putString("password", "secret").commit();
        controller.pause().resume();
        confirm(main.getString(R.string.session_expired));
        // Compared by identity: the wait ends once the view model holds a new Account object.
        Nas.waitFor(() -> main.mainViewModel.account.getValue() != account);
        Account renewed = main.mainViewModel.account.getValue();
        assertNotEquals(account.sid, renewed.sid);
        // The renewed sid is accepted by the server, not only stored by the app.
        assertTrue(Nas.await(client(renewed).fetchInfo()) instanceof ListResult);
        assertEquals("Signed in as alice", text(main, R.id.home_status));
    }

    @Test
    public void homeLogsOutAfterConfirmAndOffersSignIn() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, nas.signIn()).setup().get();
        Nas.waitFor(() -> text(main, R.id.home_server_info).startsWith("FileStation on "));
        assertEquals("Signed in as alice", text(main, R.id.home_status));
        assertEquals("Server: " + nas.url(), text(main, R.id.home_server));
        // The sign-in button stays hidden while a session exists and is used below after logout.
        assertEquals(View.GONE, main.findViewById(R.id.button_open_login).getVisibility());

        // Kept because logout clears the session of this client.
        SynoClient session = main.apiClient;
        click(main, R.id.button_logout);
        confirm(main.getString(R.string.confirm_logout));
        Nas.waitFor(() -> session.session == null);
        assertEquals("Not signed in", text(main, R.id.home_status));
        assertEquals("", text(main, R.id.home_server));
        assertEquals(View.GONE, main.findViewById(R.id.button_logout).getVisibility());

        click(main, R.id.button_open_login);
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
    }

    /**
     * Built without an intent, so no account is signed in; app info is reachable anyway.
     */
    @Test
    public void appInfoShowsVersionAndSendsFeedbackMail() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.button_app_info);
        assertEquals("1.6.3", text(main, R.id.version));
        click(main, R.id.button_about);
        // Feedback leaves as a chooser whose EXTRA_INTENT is an ACTION_SEND of type message/rfc822
        // with the address as the first EXTRA_EMAIL entry.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("message/rfc822", mail.getType());
        assertEquals("feedback@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }
}
