package de.ralnobex.dsupload;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.ralnobex.dsupload.ui.login.LoginActivity;
import de.ralnobex.dsupload.ui.main.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start (README): plays the host's part. It starts the NAS stand-in on a free local port with
 * a small folder and the user alice, runs the launcher activity under Robolectric with the app's
 * manifest and resources, signs in through the sign-in screen as a user would, and prints what
 * the screens show.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Rule
    public Nas nas = new Nas();

    /**
     * Runs this test class through JUnit so the start works as a plain program; the exit status is
     * 0 only when every test passed.
     */
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(StartApp.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() {
        MainActivity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The condition holds at once, so this call only does whatever Nas.waitFor does before its
        // first check.
        Nas.waitFor(() -> true);
        print("Launcher", launcher.getWindow().getDecorView());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.serverInput.setText(nas.url());
        login.userInput.setText("alice");
        login.passwordInput.setText("secret");
        login.loginButton.performClick();
        // The click starts the next screen later; peek leaves the intent queued so
        // getNextStartedActivity below can still take it.
        Nas.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent next = shadowOf(login).getNextStartedActivity();
        // The main screen is built from the intent that sign-in started, so it gets whatever
        // sign-in put into it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        TextView status = main.findViewById(R.id.home_status);
        Nas.waitFor(() -> status.getText().toString().contains("alice"));
        print("Signed in as alice", main.getWindow().getDecorView());
    }

    static void print(String title, View root) {
        System.out.println("== " + title);
        printTexts(root);
    }

    static void printTexts(View view) {
        // A view that is not visible is skipped along with everything below it.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
