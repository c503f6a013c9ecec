package de.ralnobex.dsupload;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import de.ralnobex.dsupload.ui.main.MainActivity;

import futures.ResultFuture;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.function.BooleanSupplier;

import model.ListResult;

import nas.FileStationServer;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import syno.filestation.FolderListRequest;
import syno.filestation.SynoClient;

/**
 * Test support: the NAS stand-in on a free local port over a temporary folder holding the share
 * "photos", with the user alice / secret; and waits that idle the paused main looper, where
 * Volley delivers its responses.
 */
public class Nas extends ExternalResource {
    public Path root;
    public FileStationServer server;

    @Override
    protected void before() throws Throwable {
        root = Files.createTempDirectory("nas");
        Files.createDirectories(root.resolve("photos"));
        // Port 0 picks a free port. The two nulls give plain HTTP with no keystore.
        server = FileStationServer.start(0, root, Map.of("alice", "secret"), null, null);
    }

    @Override
    protected void after() {
        server.stop();
    }

    public String url() {
        return "http://localhost:" + server.port();
    }

    /** Signs in as alice through the app's client; returns the intent the sign-in screen sends to MainActivity. */
    public Intent signIn() {
        SynoClient client = new SynoClient();
        client.setBaseUrl(url());
        Object result = await(client.executeAction(new FolderListRequest(client, "alice", "secret", 2)));
        return new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("com.example.dsupload.endpoint_url", client.baseUrl)
                .putExtra("com.example.dsupload.user", (android.os.Parcelable) ((ListResult) result).value);
    }

    /** Idles the main looper until the condition holds; fails after ten seconds. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Idling runs what was posted to the paused main looper. The sleep gives the server
            // and network threads time to progress.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Idles once more even when the condition held at once. Calls with a condition of true
        // rely on this.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static Object await(ResultFuture future) {
        waitFor(future::isDone);
        // Read only after isDone, so the result is set.
        return future.result;
    }
}
