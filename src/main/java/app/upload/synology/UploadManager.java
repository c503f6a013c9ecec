/*
 * Runs and reports a batch of uploads to a Synology NAS through the File Station web API, keeping
 * all shared state in static fields. attachUi binds the activity, tasks page and list adapter.
 * start builds the progress notification and channel, then runs UploadMasterTask on one thread
 * beside a pool of three upload threads. uploadFile streams one task's file as a multipart POST,
 * adds its bytes and counts to currentRun, and on request compares a local MD5 with one the NAS
 * computes. refreshUi, postListRefresh and updateNotification throttle the UI and notification
 * updates made during transfers, and publishStats navigates to a summary screen with the counts it
 * is given.
 */
package app.upload.synology;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.appcompat.app.AppCompatActivity;

import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.Navigation;

import com.android.volley.RequestQueue;

import model.ApiResponse;
import model.ApiResult;
import model.ErrorResult;
import model.FileEntry;
import model.HashResult;
import model.ListResult;

import app.nav.args.UploadSummaryArgs;

import main.FolderPickerViewModel;

import syno.filestation.SynoClient;
import syno.filestation.UploadMasterTask;

import util.SourceFileHandler;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.text.format.Formatter;
import android.widget.ArrayAdapter;

import androidx.activity.ComponentActivity;

import de.ralnobex.dsupload.R;
import de.ralnobex.dsupload.data.model.UploadRun;
import de.ralnobex.dsupload.data.model.actions.UploadTaskStatus;
import de.ralnobex.dsupload.data.model.tasks.UploadTask;
import de.ralnobex.dsupload.lib.syno.exception.SynoGetMD5Exception;
import de.ralnobex.dsupload.lib.syno.exception.SynoUploadFileException;
import de.ralnobex.dsupload.ui.main.MainActivity;
import de.ralnobex.dsupload.ui.tasks.TasksFragment;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.attribute.BasicFileAttributes;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

/**
 * Every member is static, so callers use the class itself and not instances.
 */
public abstract class UploadManager {

    /**
     * Multipart headers and separators need CRLF line breaks, not a bare newline.
     */
    private static final String LINE_FEED = "\r\n";

    /**
     * uploadFile blocks on pauseLock while paused is true, so code that clears the flag has to
     * call notify on pauseLock, or waiting uploads stay blocked.
     */
    public static final Object pauseLock = new Object();
    public static volatile boolean paused;

    /**
     * Set by attachUi; publishStats casts activity to AppCompatActivity and ComponentActivity, and
     * refreshUi posts through mainHandler, so attachUi has to run before either is used.
     */
    public static Activity activity;
    public static Handler mainHandler;
    public static Context appContext;
    /**
     * Null when attachUi got no tasks page; refreshUi only posts it when tasksFragment is set.
     */
    public static TaskListRefresher listUpdater;
    public static TasksFragment tasksFragment;
    /**
     * Created by start and set back to null by shutdownExecutors.
     */
    public static ExecutorService serialExecutor;
    public static ExecutorService uploadExecutor;
    /**
     * Only start sets this, to true; later calls to start just refresh the UI and return.
     */
    public static final AtomicBoolean started = new AtomicBoolean();

    /**
     * Run-wide counters that upload threads update at the same time through atomic fields;
     * updateNotification reads them.
     */
    public static UploadRun currentRun = new UploadRun();
    /**
     * Keyed by absolute destination path; uploadFile adds an entry for each file that completes.
     */
    public static final ConcurrentHashMap<String, FileEntry> parentDirectories = new ConcurrentHashMap<>();
    /**
     * Copy-on-write, so retryFailedTasks iterates a snapshot while other threads add tasks.
     */
    public static final CopyOnWriteArrayList<UploadTask> uploadTasks = new CopyOnWriteArrayList<>();

    /**
     * Throttle timestamps in milliseconds; starting at 0 makes the first call to each throttled
     * method go through.
     */
    public static long lastUpdateTime = 0;

    public static long lastListRefreshTime = 0;
    public static long lastNotifyTime = 0;

    /**
     * Bundles the run totals into navigation arguments and either shows the summary at once or
     * leaves the arguments for later.
     */
    public static void publishStats(
            int numTasksSucceeded, int numTasksFailed, int numUploadedFiles, long numBytesUploaded,
            int numDeletedFiles, long numBytesDeleted, long elapsedTimeInMillis) {

        UploadSummaryArgs args = new UploadSummaryArgs(
                numTasksSucceeded,
                numTasksFailed,
                numUploadedFiles,
                numBytesUploaded,
                numDeletedFiles,
                numBytesDeleted,
                elapsedTimeInMillis
        );

        // Once the fragment manager has saved its state, a navigation can't be committed, so the
        // arguments are stored in the activity's FolderPickerViewModel.pendingNavigation instead.
        if (((AppCompatActivity) activity).getSupportFragmentManager().isStateSaved()) {
            new ViewModelProvider((ComponentActivity) activity)
                    .get(FolderPickerViewModel.class)
                    .pendingNavigation
                    .setValue(args);
        }
        else Navigation
                .findNavController(activity.findViewById(R.id.nav_host_fragment_content_main))
                .navigate(args);
    }

    /**
     * Calls retry on each task in ERROR and returns true if there was at least one; other statuses
     * are left alone.
     */
    public static boolean retryFailedTasks() {
        boolean hasRetriedCb = false;
        for (UploadTask task : uploadTasks)
            if (task.status == UploadTaskStatus.ERROR) {
                task.retry();
                hasRetriedCb = true;
            }
        return hasRetriedCb;
    }

    /**
     * Keeps the application context, not only the activity, and builds a Handler on the main
     * looper so worker threads can post UI work.
     */
    public static void attachUi(AppCompatActivity ui, TasksFragment tasksPage, ArrayAdapter arrayAdapter) {
        activity = ui;
        appContext = ui.getApplicationContext();
        mainHandler = new Handler(appContext.getMainLooper());
        tasksFragment = tasksPage;
        listUpdater = tasksPage != null ? new TaskListRefresher(arrayAdapter) : null;
    }

    /**
     * Must run before updateNotification, which uses the progress builder made here through
     * SourceFileHandler.progressBuilder.
     */
    public static void start(Context context, SynoClient session) {
        refreshUi();

        if (started.get()) {
            return; // nothing to do
        }
        appContext = context.getApplicationContext();
        started.set(true);

        // set up the progress notification and its channel
        NotificationManagerCompat notificationHelper = SourceFileHandler.notificationHelper;
        NotificationChannel channel = null;
        if (notificationHelper != null) {
            // Clears notification 43 before a new run; progress itself is posted under id 42.
            notificationHelper.cancel(43);
        }
        Intent intent = new Intent(SourceFileHandler.context, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        // FLAG_IMMUTABLE is required for pending intents on newer Android releases; tapping the
        // notification brings MainActivity to the front.
        PendingIntent pendingIntent = PendingIntent.getActivity(SourceFileHandler.context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        // The channel id here has to match the channel created below, or the notification can't be
        // shown on Android 8 and later.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(SourceFileHandler.context, "upload_progress");
        builder.setSmallIcon(R.drawable.ic_notification);
        builder.setContentIntent(pendingIntent);
        builder.setPriority(NotificationCompat.PRIORITY_MAX);
        builder.setColor(SourceFileHandler.context.getResources().getColor(R.color.primary, null));
        builder.setOngoing(true);
        builder.setOnlyAlertOnce(true);
        builder.setSilent(true);
        builder.setCategory("progress");
        builder.setWhen(System.currentTimeMillis());
        builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
        builder.setShowWhen(false);
        SourceFileHandler.progressBuilder = builder;

        Uri soundUri = Settings.System.DEFAULT_NOTIFICATION_URI;
        AudioAttributes audioAttributes = Notification.AUDIO_ATTRIBUTES_DEFAULT;
        String channelName = SourceFileHandler.context.getString(R.string.notification_channel_name);
        String channelDescription = SourceFileHandler.context.getString(R.string.notification_channel_description);
        NotificationManagerCompat manager = SourceFileHandler.notificationHelper;
        int sdk = Build.VERSION.SDK_INT;
        // NotificationChannel exists only from API 26, so older devices skip channel setup and the
        // builder's own priority applies.
        if (sdk >= 26) {
            channel = new NotificationChannel("upload_progress", channelName, NotificationManager.IMPORTANCE_HIGH);
            channel.setDescription(channelDescription);
            channel.setGroup(null);
            channel.setShowBadge(true);
            channel.setSound(soundUri, audioAttributes);
            channel.enableLights(false);
            channel.setLightColor(0);
            channel.setVibrationPattern(null);
            channel.enableVibration(false);
        }
        if (sdk >= 26) {
            manager.createNotificationChannel(channel);
        }

        // Any executors left from an earlier start are stopped before new ones are created.
        // Uploads run on a pool of three threads, while UploadMasterTask runs on its own single
        // thread.
        shutdownExecutors();

        serialExecutor = Executors.newSingleThreadExecutor();
        uploadExecutor = Executors.newFixedThreadPool(3);
        // Uploads run on uploadExecutor; UploadMasterTask gets its own thread on serialExecutor.
        serialExecutor.submit(new UploadMasterTask(session, 1));
    }

    /**
     * Does nothing when there is no upload pool. If the wait is interrupted, the catch skips the
     * assignments, so both fields keep their old executors.
     */
    public static void shutdownExecutors() {
        if (uploadExecutor != null) {
            try {
                uploadExecutor.shutdownNow();
                uploadExecutor.awaitTermination(1, TimeUnit.SECONDS);
                serialExecutor.shutdownNow();
                serialExecutor.awaitTermination(1, TimeUnit.SECONDS);

                serialExecutor = null;
                uploadExecutor = null;

            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }
        }
    }

    public static void refreshUi() {
        // At most one refresh per 250 ms: calls at 0, 100 and 300 ms refresh at 0 and 300 only,
        // and dropped calls are not queued for later.
        if (System.currentTimeMillis() - lastUpdateTime < 250) return;
        lastUpdateTime = System.currentTimeMillis();
        if (tasksFragment != null) mainHandler.post(listUpdater);
    }

    public static void updateNotification() {
        // Throttled to one update per 500 ms, since it runs after every chunk written.
        if (System.currentTimeMillis() - lastNotifyTime < 500) return;
        lastNotifyTime = System.currentTimeMillis();

        int numTasksDone = currentRun.numTasksDone.get();
        int numTasks = currentRun.numTasks.get();
        long numBytesUploaded = currentRun.numBytesUploaded.get();
        long numBytesUploadedIncludingSkipped = currentRun.numBytesUploadedIncludingSkipped.get();
        long numBytesTotal = currentRun.numBytesTotal.get();

        String title = SourceFileHandler.context.getString(
                R.string.notification_progress_title,
                Formatter.formatFileSize(SourceFileHandler.context, numBytesUploaded),
                Formatter.formatFileSize(SourceFileHandler.context, numBytesTotal)
        );

        String body = SourceFileHandler.context.getString(
                R.string.notification_progress_text,
                String.valueOf(numTasksDone),
                String.valueOf(numTasks)
        );

        // A zero total would divide by zero; it becomes the skipped-inclusive count, or 1 if that
        // is also 0, which gives 100% or 0%.
        if (numBytesTotal == 0L) numBytesTotal = Math.max(1L, numBytesUploadedIncludingSkipped);
        // The title shows bytes actually sent, while the bar also counts skipped bytes; e.g. 300
        // MB of 1200 MB gives 100 × 300 / 1200 = 25. The multiply by 100 is done in long.
        int progressInt = (int) ((float) (100L * numBytesUploadedIncludingSkipped) / numBytesTotal);

        SourceFileHandler.progressBuilder.setProgress(100, progressInt, false);

        SourceFileHandler.progressBuilder.setContentTitle(title);
        SourceFileHandler.progressBuilder.setContentText(body);

        Notification notification = SourceFileHandler.progressBuilder.build();
        // Reposting under the same id 42 replaces the previous progress notification.
        SourceFileHandler.notificationHelper.notify(42, notification);
    }

    /**
     * Has its own 250 ms throttle, separate from refreshUi, and posts a new NotifyTasksRunnable
     * each time.
     */
    public static void postListRefresh() {
        if (System.currentTimeMillis() - lastListRefreshTime < 250) return;
        lastListRefreshTime = System.currentTimeMillis();
        if (tasksFragment != null) mainHandler.post(new NotifyTasksRunnable());
    }

    /**
     * Sends the task's file in one multipart POST, then on success optionally checks its MD5,
     * deletes the source, records the result in currentRun and parentDirectories, and marks the
     * task COMPLETED. Any failure is thrown to the caller.
     */
    public static void uploadFile(SynoClient session, UploadTask task) throws Exception {

        String sourceFile = task.sourceFile;
        String destinationFile = task.destinationFile;
        boolean overwrite = task.overwrite;
        boolean checkHash = task.checkHash;

        if (session.session == null)
            throw new SynoUploadFileException("Not signed in");

        final File destFile = new File(destinationFile);
        final File srcFile = new File(sourceFile);

        // The session id and API name go both into the URL query and into the form fields below.
        Uri.Builder builder = session.buildBaseUri();
        builder.path("/webapi/entry.cgi")
                .appendQueryParameter("_sid", session.session.sid)
                .appendQueryParameter("api", "SYNO.FileStation.Upload")
                .appendQueryParameter("version", "2")
                .appendQueryParameter("method", "upload");
        final Uri uploadUrl = builder.build();

        // Fixed multipart boundary; the same string separates parts and closes the body.
        final String boundary = "dsupload-AtWudb1EjKU";

        HashMap<String, String> params = new HashMap<>();
        params.put("api", "SYNO.FileStation.Upload");
        params.put("method", "upload");
        params.put("version", "2");
        // Asks the NAS to create missing folders of the destination path.
        params.put("create_parents", "true");
        params.put("path", destFile.getParent());
        params.put("_sid", session.session.sid);
        // Times are sent in milliseconds since the epoch.
        params.put("mtime", Long.toString(srcFile.lastModified()));
        // Access and creation times can be read only through java.nio.file, from API 26; older
        // devices send the modification time as creation time and no access time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            BasicFileAttributes attr = Files.readAttributes(srcFile.toPath(), BasicFileAttributes.class);
            params.put("atime", Long.toString(attr.lastAccessTime().toMillis()));
            params.put("crtime", Long.toString(attr.creationTime().toMillis()));
        } else
            params.put("crtime", Long.toString(srcFile.lastModified()));

        // The field is left out, not set to false, when overwriting isn't wanted.
        if (overwrite) params.put("overwrite", "true");

        URL url = new URL(uploadUrl.toString());
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setConnectTimeout(5000); // 5 seconds
        connection.setRequestMethod("POST");
        connection.setUseCaches(false);
        connection.setDoOutput(true);
        connection.setDoInput(true);

        StringBuilder body = new StringBuilder();
        // HashMap order is unspecified, so form fields may be sent in any order; all of them come
        // before the file part.
        for (Map.Entry<String, String> param : params.entrySet()) {
            body.append("--" + boundary);
            body.append(LINE_FEED);
            body.append("Content-Disposition: form-data; name=\"" + param.getKey() + "\"");
            body.append(LINE_FEED);
            body.append(LINE_FEED);
            body.append(param.getValue());
            body.append(LINE_FEED);
        }

        String filename = destFile.getName();

        // The local MD5 is computed from the same bytes as they are sent, so the file is read only
        // once.
        MessageDigest md5 = checkHash ? MessageDigest.getInstance("MD5") : null;

        final long contentLength = srcFile.length();

        body.append("--" + boundary);
        body.append(LINE_FEED);
        body.append("Content-Disposition: form-data; name=\"file\"; filename=\"" + filename + "\"");
        body.append(LINE_FEED);
        body.append("Content-Type: " + "application/octet-stream");
        body.append(LINE_FEED);
        body.append("Content-Transfer-Encoding: binary");
        body.append(LINE_FEED);
        body.append(LINE_FEED);

        // The body is split into a prefix written before the file bytes and a suffix after them,
        // so the file is streamed and never held in memory whole.
        String startBodyPartBytes = body.toString();
        body.setLength(0);

        body.append(LINE_FEED);
        body.append("--" + boundary + "--");
        body.append(LINE_FEED);
        String endBodyPartBytes = body.toString();
        body.setLength(0);

        // The prefix is counted in UTF-8 bytes because the file name may be non-ASCII; the suffix
        // is ASCII only, so its char count equals its bytes. With a 900-byte prefix, a 10 MiB file
        // and the 28-byte suffix this is 900 + 10485760 + 28 = 10486688.
        long totalSize = startBodyPartBytes.getBytes(StandardCharsets.UTF_8).length + contentLength + endBodyPartBytes.length();

        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        connection.setRequestProperty("Accept", "application/json");

        // Fixed-length mode streams the body without buffering it, and the bytes written must add
        // up to exactly totalSize.
        connection.setFixedLengthStreamingMode(totalSize);

        long buffered = 0;
        String hexHash = null;

        try (DataOutputStream dataOutputStream = new DataOutputStream(connection.getOutputStream())) {

            try (FileInputStream inputStream = new FileInputStream(srcFile)) {

                dataOutputStream.write(startBodyPartBytes.getBytes(StandardCharsets.UTF_8));
                dataOutputStream.flush();

                // 1 MiB read buffer
                int bytesRead;
                byte[] buffer = new byte[1 * 1024 * 1024];

                // The loop stops once the file's length at the start is reached, or earlier at end
                // of stream, and no read goes past that length, so a file that grows while
                // uploading still sends exactly contentLength bytes. A file that shrinks sends
                // fewer, which no longer matches the declared length.
                while (buffered < contentLength) {

                    // wait here while uploads are paused; the flag is checked under the lock that
                    // resuming notifies, so a resume cannot slip in before the wait
                    while (true) {
                        synchronized (pauseLock) {
                            if (!paused) break;
                            pauseLock.wait(0);
                        }
                    }

                    // The read is capped by the bytes still owed, never more than the buffer.
                    bytesRead = inputStream.read(buffer, 0, (int) Math.min(buffer.length, contentLength - buffered));
                    if (bytesRead == -1) break;
                    if (checkHash) md5.update(buffer, 0, bytesRead);
                    dataOutputStream.write(buffer, 0, bytesRead);
                    buffered += bytesRead;

                    // keep progress for notifications and stats
                    currentRun.numBytesUploaded.addAndGet(buffered - task.bytesSent);
                    currentRun.numBytesUploadedIncludingSkipped.addAndGet(buffered - task.bytesSent);
                    updateNotification();

                    // keep progress for the UI
                    task.setBytesSent(buffered);
                    refreshUi();
                    postListRefresh();
                    dataOutputStream.flush();
                }

                dataOutputStream.writeBytes(endBodyPartBytes);
                dataOutputStream.flush();

                // Getting the response code sends the request and waits up to 5 s for the reply
                // status before the streams close.
                connection.setReadTimeout(5000);
                connection.getResponseCode();

                // %032x pads to 32 hex digits, so a digest with leading zero bits keeps its full
                // length for the later comparison.
                if (checkHash)
                    hexHash = String.format("%032x", new BigInteger(1, md5.digest()));
            }
        }

        // A shorter timeout for reading the reply body, which a single read of up to 1024 bytes
        // takes as the JSON text.
        connection.setReadTimeout(3000);

        byte[] bytes = new byte[1024];
        String responseData;
        // The stream is closed and the connection let go also when the reply fails.
        try (InputStream iss = connection.getInputStream()) {
            int read = iss.read(bytes);
            responseData = new String(bytes, 0, read);
        } finally {
            connection.disconnect();
        }

        // A successful reply carries the local hash forward (null when no check was asked); a
        // failed one carries the server's error.
        ApiResponse response = SynoClient.parseResponse(new JSONObject(responseData));
        ApiResult<HashResult> result = response.success
                ? new ListResult<>(new HashResult(hexHash))
                : new ErrorResult<>(new SynoUploadFileException(response.error));

        // Counted once the server has replied, whether the upload succeeded or not.
        currentRun.numTasksDone.getAndIncrement();

        if (result instanceof ListResult) {

            // Counted before the hash check, so a file whose hash later fails to match still
            // counts as uploaded.
            currentRun.numFilesUploaded.getAndIncrement();

            if (task.checkHash) {

                task.status = UploadTaskStatus.CHECKING_HASH;
                refreshUi();
                postListRefresh();

                HashResult hashResult = ((ListResult<HashResult>) result).value;
                final String destinationHash = hashResult.hash;
                final String destinationPath = task.destinationFile;

                // The path is wrapped in double quotes as the value of file_path.
                Uri.Builder startBuilder = session.buildBaseUri();
                startBuilder.path("/webapi/query.cgi")
                        .appendQueryParameter("api", "SYNO.FileStation.MD5")
                        .appendQueryParameter("version", "2")
                        .appendQueryParameter("method", "start")
                        .appendQueryParameter("file_path", "\"" + destinationPath + "\"");

                Throwable error = null;
                String remoteHash = null;

                // up to three attempts, each starting the MD5 task up to three times and then polling it
                retrieval:
                for (int attempt = 0; attempt < 3; attempt++) {
                    // Any failure in an attempt except interruption is stored in error, and the
                    // next attempt starts over.
                    try {
                        RequestQueue queue = null;
                        ApiResponse resp2 = null;
                        // Starting is tried up to three times; a reply without success or a taskid
                        // moves on to the next try.
                        for (int tries = 0; tries < 3; tries++) {
                            queue = session.cachedQueue;
                            ApiResult result2 = session.executeBlocking(startBuilder, queue);
                            if (result2 instanceof ErrorResult)
                                throw ((ErrorResult) result2).exception;
                            resp2 = (ApiResponse) ((ListResult) result2).value;
                            if (!resp2.success) continue;
                            JSONObject data = resp2.data;
                            if (data == null || !data.has("taskid")) continue;
                            break;
                        }

                        // Checks the last start reply again, since the loop above also ends after
                        // three tries that all failed.
                        if (resp2.success && resp2.data != null && resp2.data.has("taskid")) {

                            String taskId = resp2.data.getString("taskid");

                            // Start time for the two-minute limit on polling this one task.
                            long time = System.currentTimeMillis();

                            while (true) {

                                Uri.Builder statusBuilder = session.buildBaseUri();
                                statusBuilder.path("/webapi/query.cgi")
                                        .appendQueryParameter("api", "SYNO.FileStation.MD5")
                                        .appendQueryParameter("version", "2")
                                        .appendQueryParameter("method", "status")
                                        .appendQueryParameter("taskid", "\"" + taskId + "\"");

                                ApiResult result2 = session.executeBlocking(statusBuilder, queue);

                                if (result2 instanceof ErrorResult)
                                    throw ((ErrorResult) result2).exception;
                                ApiResponse statusResponse = (ApiResponse) ((ListResult) result2).value;
                                JSONObject data = statusResponse.data;

                                // The loop ends only when the NAS reports the task finished; the
                                // MD5 is then taken and every loop is left.
                                if (statusResponse.success && data != null
                                        && data.has("finished") && data.getBoolean("finished")) {
                                    remoteHash = data.getString("md5");
                                    break retrieval;
                                }

                                // A status reply that carries an error ends this attempt at once
                                // instead of waiting for the timeout.
                                if (statusResponse.error != null)
                                    throw new SynoGetMD5Exception(statusResponse.error);

                                if (System.currentTimeMillis() - time > 1000 * 120) // two minutes
                                    throw new SynoGetMD5Exception("MD5 retrieval timeout");

                                // Polls about ten times a second until finished, an error, or two
                                // minutes have passed.
                                Thread.sleep(100);
                            }
                        }

                        // Reached only when no start reply gave a taskid; it is caught below and
                        // counts as a failed attempt.
                        throw new SynoGetMD5Exception(
                                "Unable to start MD5 calculation on Synology",
                                resp2.error);
                    } catch (InterruptedException ex) {
                        ex.printStackTrace();
                        throw ex;
                    } catch (Throwable throwable) {
                        error = throwable;
                        throwable.printStackTrace();
                    }
                }

                // After three failed attempts the last error is thrown, wrapped in
                // SynoGetMD5Exception unless it already is one.
                if (remoteHash == null) {
                    if (error instanceof SynoGetMD5Exception)
                        throw (SynoGetMD5Exception) error;
                    throw new SynoGetMD5Exception(error);
                }

                // Compared without case, as the two hex strings may differ only in letter case.
                if (!destinationHash.equalsIgnoreCase(remoteHash))
                    throw new IOException("Hash did not match");
            }

            if (task.deleteSourceFile) {
                // The size is read before deleting, since the file has no length afterwards; it is
                // counted only when the delete reports success.
                long length = new File(task.sourceFile).length();
                if (SourceFileHandler.deleteSourceFile(task.sourceFile, task.deleteSourceFileAfterSeconds)) {
                    currentRun.numBytesDeleted.addAndGet(length);
                    currentRun.numFilesDeleted.getAndIncrement();
                }
            }

            task.status = UploadTaskStatus.COMPLETED;
            currentRun.numTasksSucceeded.getAndIncrement();
            refreshUi();
            postListRefresh();

            // remember the uploaded file under its own path, so a later task with the same
            // destination finds it on the NAS, as a listed file would be
            File parent = new File(task.destinationFile);
            String parentStr = parent.getParent();
            String parentKey = parent.getAbsolutePath();
            if (parentStr != null)
                parentDirectories.put(parentKey, new FileEntry(parentStr, parentKey, false));

        } else throw ((ErrorResult<HashResult>) result).exception;
    }
}
