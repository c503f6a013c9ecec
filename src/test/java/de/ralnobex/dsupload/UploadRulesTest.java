/*
 * Tests the building and dispatch steps of an upload run directly, without the app screens. build
 * runs an UploadRunnable on the test thread and unpacks the UploadOutcome from the second element
 * of the Pair its future holds. dispatch signs in a fresh client, runs one DispatchRunnable on a
 * worker thread and pumps the main looper until that thread ends, and the tests then read task
 * status, files on both sides and UploadManager's static counters and folder cache. setUp resets
 * the shared upload state through UploadRunTest and fills SourceFileHandler's static context and
 * notification fields before any test runs.
 */
package de.ralnobex.dsupload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.util.Pair;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import app.upload.synology.DispatchRunnable;
import app.upload.synology.UploadManager;
import app.upload.synology.UploadRunnable;

import de.ralnobex.dsupload.data.model.actions.UploadAction;
import de.ralnobex.dsupload.data.model.actions.UploadTaskStatus;
import de.ralnobex.dsupload.data.model.tasks.UploadTask;

import futures.ResultFuture;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Semaphore;

import model.FileEntry;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import syno.filestation.FolderListRequest;
import syno.filestation.SynoClient;

import upload.OutcomeKind;
import upload.UploadOutcome;

import util.SourceFileHandler;

/** The rules that a run rests on: building its tasks, skipping, overwriting, the MD5 check, deleting sources. */
@RunWith(RobolectricTestRunner.class)
public class UploadRulesTest {
    /**
     * The server's share root is where the tests check what arrived; tmp holds the source files.
     */
    @Rule
    public Nas nas = new Nas();
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The source tree a test writes files into, a DCIM folder under the temporary folder.
     */
    Path phone;

    @Before
    public void setUp() throws Exception {
        // Resets the shared static upload state, since tests read UploadManager's static counters
        // and folder cache.
        UploadRunTest.resetUploads();
        Context context = RuntimeEnvironment.getApplication();
        SourceFileHandler.context = context;
        SourceFileHandler.notificationHelper = NotificationManagerCompat.from(context);
        SourceFileHandler.progressBuilder = new NotificationCompat.Builder(context, "upload_progress");
        phone = tmp.newFolder("DCIM").toPath();
    }

    static UploadOutcome build(boolean forceRun, Map<String, String> params, UploadAction... actions) {
        ResultFuture future = new ResultFuture();
        // The actions and params are passed as ArrayList and HashMap copies, since List.of and
        // Map.of reject changes.
        new UploadRunnable(forceRun, new ArrayList<>(List.of(actions)), new HashMap<>(params), future, null).run();
        return (UploadOutcome) ((Pair) future.result).second;
    }

    @Test
    public void buildingEndsInTheOutcomeThatFits() throws Exception {
        UploadAction camera = UploadRunTest.action(phone, "/photos", "");
        // An empty source gives NO_FILES_FOUND; a folder holding only notes.txt gives
        // NO_FILES_FOR_FILTERS_FOUND, so the action's filter passes a.jpg but not the text file.
        assertEquals(OutcomeKind.NO_FILES_FOUND, build(false, Map.of(), camera).kind);
        Files.writeString(phone.resolve("notes.txt"), "text");
        assertEquals(OutcomeKind.NO_FILES_FOR_FILTERS_FOUND, build(false, Map.of(), camera).kind);

        Files.writeString(phone.resolve("a.jpg"), "alpha");
        camera.setRenameToRegex("{Input:Album}_{Name}.{Extension}");
        UploadOutcome outcome = build(false, Map.of(), camera);
        // The rename pattern needs {Input:Album}; without that param the outcome names the
        // placeholder and carries no tasks, and with Album=Trip tasks are found.
        assertEquals(OutcomeKind.INPUT_VARIABLE_NEEDED, outcome.kind);
        assertEquals("{Input:Album}", outcome.variable);
        assertTrue(outcome.tasks.isEmpty());
        assertEquals(OutcomeKind.TASKS_FOUND, build(false, Map.of("Album", "Trip"), camera).kind);

        // A disabled action runs only when forced.
        camera.setEnabled(false);
        // A disabled action without force reports NO_FILES_FOUND even though a.jpg is present.
        assertEquals(OutcomeKind.NO_FILES_FOUND, build(false, Map.of("Album", "Trip"), camera).kind);
        assertEquals(1, build(true, Map.of("Album", "Trip"), camera).tasks.size());
    }

    @Test
    public void tasksTakeDestinationAndDeleteDelayFromTheAction() throws Exception {
        Files.writeString(phone.resolve("a.jpg"), "alpha");
        Files.createDirectories(phone.resolve("sub"));
        Files.writeString(phone.resolve("sub/b.jpg"), "beta");
        // The destination ends in a slash; the rename pattern puts the Album input before the file
        // name.
        UploadAction camera = UploadRunTest.action(phone, "/photos/", "{Input:Album}/{Name}_x.{Extension}");
        camera.setShouldDeleteSourceFiles(true);
        camera.setDeleteSourceFilesAfter(true);
        // Amount 2 with unit 1 gives 2 × 7 × 24 × 3600 = 1,209,600 seconds below, so unit 1 is
        // counted in weeks.
        camera.setDeleteSourceFilesAfterTimeAmount(2);
        camera.setDeleteSourceFilesAfterTimeUnit(1);

        List<UploadTask> tasks = build(false, Map.of("Album", "Trip"), camera).tasks;
        assertEquals(2, tasks.size());
        assertEquals("/photos/Trip/a_x.jpg", tasks.get(0).destinationFile);
        // The file's folder relative to the source root, sub, comes before the renamed part:
        // /photos/ + sub/ + Trip/b_x.jpg, with the destination's trailing slash not doubled.
        assertEquals("/photos/sub/Trip/b_x.jpg", tasks.get(1).destinationFile);
        assertEquals(phone.resolve("sub/b.jpg").toString(), tasks.get(1).sourceFile);
        assertEquals(2 * 7 * 24 * 3600, tasks.get(0).deleteSourceFileAfterSeconds);
        assertTrue(tasks.get(0).deleteSourceFile);

        // Not recursive, so only a.jpg at the top level is taken; with the delay turned off its
        // delay is 0 seconds.
        camera.setRecursive(false);
        camera.setDeleteSourceFilesAfter(false);
        tasks = build(false, Map.of("Album", "Trip"), camera).tasks;
        assertEquals(1, tasks.size());
        assertEquals(0, tasks.get(0).deleteSourceFileAfterSeconds);
    }

    /** Runs one task's dispatch on a worker thread, as the upload pool does, until it ends. */
    UploadTask dispatch(String name, String destination, boolean overwrite, boolean checkHash, boolean delete) {
        SynoClient client = new SynoClient();
        client.setBaseUrl(nas.url());
        // Each dispatch signs in again with a FolderListRequest as alice, the same sign-in
        // Nas.signIn uses.
        Nas.await(client.executeAction(new FolderListRequest(client, "alice", "secret", 2)));
        File source = phone.resolve(name).toFile();
        // Overwrite, hash check and delete-source come from the arguments; the size is the source
        // file's length at this point.
        UploadTask task = new UploadTask(name, "Camera", source.getPath(), destination, source.length(), overwrite, checkHash, delete, 0);
        Thread worker = new Thread(new DispatchRunnable(client, task, new Semaphore(0), 0));
        worker.start();
        // The worker's requests are delivered on the main looper, so it is pumped here until the
        // thread ends.
        Nas.waitFor(() -> !worker.isAlive());
        return task;
    }

    @Test
    public void existingFileIsSkippedOrDeletedUnlessOverwrite() throws Exception {
        Files.writeString(nas.root.resolve("photos/e.jpg"), "old");
        Files.writeString(phone.resolve("e.jpg"), "new");

        // The server already has e.jpg: without overwrite the task is skipped; with delete-source
        // it completes by deleting the phone copy while the server file keeps "old", counted as
        // one deletion and no upload.
        assertEquals(UploadTaskStatus.SKIPPED, dispatch("e.jpg", "/photos/e.jpg", false, false, false).status);
        assertEquals(UploadTaskStatus.COMPLETED, dispatch("e.jpg", "/photos/e.jpg", false, false, true).status);
        assertFalse(Files.exists(phone.resolve("e.jpg")));
        assertEquals("old", Files.readString(nas.root.resolve("photos/e.jpg")));
        assertEquals(1, UploadManager.currentRun.numFilesDeleted.get());
        assertEquals(0, UploadManager.currentRun.numFilesUploaded.get());

        Files.writeString(phone.resolve("e.jpg"), "new");
        // With overwrite the server copy is replaced by the new content.
        assertEquals(UploadTaskStatus.COMPLETED, dispatch("e.jpg", "/photos/e.jpg", true, false, false).status);
        assertEquals("new", Files.readString(nas.root.resolve("photos/e.jpg")));
    }

    @Test
    public void missingParentFolderIsCachedAndCreated() throws Exception {
        Files.writeString(phone.resolve("f.jpg"), "foxtrot");
        UploadTask task = dispatch("f.jpg", "/photos/new/f.jpg", false, false, false);
        // The parent /photos/new is cached as missing, yet the task completes and the file lands,
        // so the folder was created during dispatch.
        assertSame(FileEntry.MISSING_FOLDER, UploadManager.parentDirectories.get("/photos/new"));
        assertEquals(UploadTaskStatus.COMPLETED, task.status);
        assertEquals("foxtrot", Files.readString(nas.root.resolve("photos/new/f.jpg")));
    }

    @Test
    public void md5CheckCompletesOnMatchAndFailsOnMismatch() throws Exception {
        Files.writeString(phone.resolve("g.jpg"), "golf");
        // Overwrite and hash check on: matching content completes with no error recorded.
        UploadTask task = dispatch("g.jpg", "/photos/g.jpg", true, true, false);
        assertEquals(UploadTaskStatus.COMPLETED, task.status);
        assertNull(task.error);

        // Content that holds the multipart boundary arrives cut short: the hashes differ.
        Files.writeString(phone.resolve("h.jpg"), "head\r\n--dsupload-AtWudb1EjKU--\r\ntail");
        task = dispatch("h.jpg", "/photos/h.jpg", true, true, false);
        // Only "head" reached the server, so the hash check fails and the task ends in ERROR with
        // the IOException text.
        assertEquals("head", Files.readString(nas.root.resolve("photos/h.jpg")));
        assertEquals(UploadTaskStatus.ERROR, task.status);
        assertEquals("java.io.IOException: Hash did not match", task.error);
    }

    @Test
    public void sourceIsDeletedOnlyOnceOldEnough() throws Exception {
        File file = Files.writeString(phone.resolve("i.jpg"), "india").toFile();
        // The age is taken from the file's last-modified time: a file just written is younger than
        // 60 seconds and is kept, and after moving its time back 61 seconds it is deleted.
        assertFalse(SourceFileHandler.deleteSourceFile(file.getPath(), 60));
        assertTrue(file.exists());
        file.setLastModified(System.currentTimeMillis() - 61000);
        assertTrue(SourceFileHandler.deleteSourceFile(file.getPath(), 60));
        assertFalse(file.exists());
    }
}
