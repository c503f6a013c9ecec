package de.ralnobex.dsupload;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.ralnobex.dsupload.ui.login.LoginActivity;
import de.ralnobex.dsupload.ui.main.MainActivity;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import nas.FileStationServer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The start (README): plays the host's part. It starts the NAS stand-in on a free local port with
 * a small folder and the user alice, runs the launcher activity under Robolectric with the app's
 * manifest and resources, signs in through the sign-in screen as a user would, and prints what
 * each screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(StartApp.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        Path root = Files.createTempDirectory("nas");
        Files.createDirectories(root.resolve("photos"));
        FileStationServer nas = FileStationServer.start(0, root, Map.of("alice", "secret"), null, null);
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            idle();
            print("Launcher (" + main.getClass().getSimpleName() + ")", main.getWindow().getDecorView());

            ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
            LoginActivity activity = login.get();
            activity.serverInput.setText("http://localhost:" + nas.port());
            activity.userInput.setText("alice");
            activity.passwordInput.setText("secret");
            activity.loginButton.performClick();
            for (int i = 0; i < 100 && shadowOf(activity).peekNextStartedActivity() == null; i++) {
                idle();
            }
            android.content.Intent next = shadowOf(activity).peekNextStartedActivity();
            MainActivity signedIn = Robolectric.buildActivity(MainActivity.class, next).setup().get();
            for (int i = 0; i < 20; i++) {
                idle();
            }
            print("After signing in as alice", signedIn.getWindow().getDecorView());
        } finally {
            nas.stop();
        }
    }

    static void idle() throws InterruptedException {
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void print(String title, View root) {
        System.out.println("== " + title);
        printTexts(root);
    }

    static void printTexts(View view) {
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
