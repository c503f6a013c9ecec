/*
 * Runnable with two modes. Mode 0 asks the client to look up paths for five FileStation APIs and
 * only prints any failure. Any other mode is the upload master. It totals the idle tasks into a
 * fresh UploadRun, holds CPU and Wi-Fi locks, and hands idle tasks one by one to DispatchRunnable
 * workers, at most three at a time through a shared semaphore. When no idle task is left and no
 * worker holds a permit, it reports the run's statistics, releases the locks and clears
 * UploadManager's running state.
 */
package syno.filestation;

import androidx.core.app.NotificationManagerCompat;

import android.net.wifi.WifiManager;
import android.os.PowerManager;

import app.upload.synology.DispatchRunnable;
import app.upload.synology.NotifyTasksRunnable;
import app.upload.synology.UploadManager;

import de.ralnobex.dsupload.data.model.UploadRun;
import de.ralnobex.dsupload.data.model.actions.UploadTaskStatus;
import de.ralnobex.dsupload.data.model.tasks.UploadTask;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicBoolean;

public final class UploadMasterTask implements Runnable {
    public final int mode;
    public final SynoClient client;

    public UploadMasterTask(SynoClient client, int mode) {
        this.mode = mode;
        this.client = client;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                SynoClient prefetchClient = this.client;
                prefetchClient.getClass();
                try {
                    prefetchClient.queryApiPaths("SYNO.FileStation.Info", "SYNO.FileStation.List", "SYNO.FileStation.CreateFolder", "SYNO.FileStation.Upload", "SYNO.FileStation.MD5");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                SynoClient masterClient = this.client;
                AtomicBoolean isDispatcherBusy = UploadManager.started;
                Thread.currentThread().setName("UploadMaster");
                UploadManager.currentRun = new UploadRun();
                CopyOnWriteArrayList<UploadTask> taskList = UploadManager.uploadTasks;
                // Totals count only tasks that are IDLE now. For example, IDLE tasks of 10 and 5
                // bytes plus one RUNNING task give numBytesTotal 15 and numTasks 2.
                Iterator<UploadTask> taskIterator = taskList.iterator();
                while (true) {
                    if (!taskIterator.hasNext()) {
                        break;
                    }
                    UploadTask nextTask = taskIterator.next();
                    if (nextTask.status == UploadTaskStatus.IDLE) {
                        UploadManager.currentRun.numBytesTotal.addAndGet(nextTask.fileSize);
                        UploadManager.currentRun.numTasks.incrementAndGet();
                    }
                }
                // Three permits cap concurrent workers. Each dispatch takes one, and
                // DispatchRunnable receives the semaphore.
                Semaphore availableWorkers = new Semaphore(3);
                long startTime = System.currentTimeMillis();
                PowerManager.WakeLock cpuWakeLock = null;
                WifiManager.WifiLock wifiWakeLock = null;
                try {
                    try {
                        PowerManager powerManager = (PowerManager) UploadManager.appContext.getSystemService("power");
                        cpuWakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "DSupload::UploadWakeLock");
                        // With reference counting off, one release frees the lock however many
                        // times it was acquired, and isHeld guards against a second acquire.
                        cpuWakeLock.setReferenceCounted(false);
                        if (!cpuWakeLock.isHeld()) {
                            cpuWakeLock.acquire();
                        }
                        // The high-performance Wi-Fi lock keeps the radio at full performance
                        // during transfers and is handled the same way as the CPU lock.
                        wifiWakeLock = ((WifiManager) UploadManager.appContext.getSystemService("wifi")).createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF, "DSupload::UploadWifiLock");
                        wifiWakeLock.setReferenceCounted(false);
                        if (!wifiWakeLock.isHeld()) {
                            wifiWakeLock.acquire();
                        }
                        UploadManager.parentDirectories.clear();
                        while (true) {
                            UploadTask nextIdleTask = null;
                            // A fresh iterator each pass sees the current list, since
                            // CopyOnWriteArrayList iterators are snapshots. Tasks added mid-run
                            // are picked up, and no ConcurrentModificationException can occur.
                            Iterator<UploadTask> checkIterator = taskList.iterator();
                            while (checkIterator.hasNext()) {
                                UploadTask possibleTask = checkIterator.next();
                                if (possibleTask.status == UploadTaskStatus.IDLE) {
                                    nextIdleTask = possibleTask;
                                    break;
                                }
                            }
                            // With no IDLE task, the loop exits only if the list is empty or all
                            // three permits are free, meaning no dispatched task still holds one.
                            // Otherwise it polls again after one second.
                            if (nextIdleTask == null) {
                                if (taskList.size() == 0 || availableWorkers.availablePermits() == 3) {
                                    availableWorkers.acquire(3);
                                    break;
                                }
                                Thread.sleep(1000L);
                            } else {
                                // acquire blocks while three workers hold permits, so a fourth
                                // task waits here before its status changes.
                                availableWorkers.acquire();
                                // Marking the task RUNNING before submitting keeps the next scan
                                // from picking the same task again.
                                nextIdleTask.status = UploadTaskStatus.RUNNING;
                                if (UploadManager.tasksFragment != null) {
                                    // The scroll request is posted to the main handler only while
                                    // a tasks fragment exists.
                                    UploadManager.mainHandler.post(new tasks.ScrollToTaskRunnable(nextIdleTask));
                                }
                                UploadManager.refreshUi();
                                UploadManager.postListRefresh();
                                UploadManager.updateNotification();
                                UploadManager.uploadExecutor.submit(new DispatchRunnable(masterClient, nextIdleTask, availableWorkers, 0));
                            }
                        }
                    } catch (Exception e2) {
                        e2.printStackTrace();
                        // An interrupt or any other exception is rethrown unchecked, so the outer
                        // handler runs the same cleanup before propagating it.
                        throw new RuntimeException(e2);
                    }
                } catch (Throwable th) {
                    // Mirrors the normal-exit path after this try. It cancels notification 42,
                    // publishes stats, releases both locks and resets shared state, then rethrows.
                    // The locks can still be null here if acquiring them failed, hence the null
                    // checks.
                    NotificationManagerCompat notificationManager = util.SourceFileHandler.notificationHelper;
                    if (notificationManager != null) {
                        notificationManager.cancel(42);
                    }
                    // Duration is in whole seconds, truncated: 125400 ms gives 125.
                    long duration = (System.currentTimeMillis() - startTime) / 1000;
                    util.SourceFileHandler.updateStats(UploadManager.currentRun.numTasksSucceeded.get(), UploadManager.currentRun.numTasksFailed.get());
                    // Counters are copied into finals because the posted lambda runs later on the
                    // main thread and must capture effectively final values.
                    final int tasksSuccess = UploadManager.currentRun.numTasksSucceeded.get();
                    final int tasksError = UploadManager.currentRun.numTasksFailed.get();
                    final int filesSuccess = UploadManager.currentRun.numFilesUploaded.get();
                    final long bytesSuccess = UploadManager.currentRun.numBytesUploaded.get();
                    final int filesEmpty = UploadManager.currentRun.numFilesDeleted.get();
                    final long bytesEmpty = UploadManager.currentRun.numBytesDeleted.get();
                    // Stats are posted to the UI only while an activity is attached; updateStats
                    // is called either way.
                    if (UploadManager.activity != null) {
                        UploadManager.mainHandler.post(() -> {
                            UploadManager.publishStats(tasksSuccess, tasksError, filesSuccess, bytesSuccess, filesEmpty, bytesEmpty, duration);
                        });
                    }
                    if (cpuWakeLock != null && cpuWakeLock.isHeld()) {
                        cpuWakeLock.release();
                    }
                    if (wifiWakeLock != null && wifiWakeLock.isHeld()) {
                        wifiWakeLock.release();
                    }
                    // Clearing appContext means the next run must set it again, since the lock
                    // setup reads it.
                    UploadManager.appContext = null;
                    // Setting UploadManager.started to false marks the master as finished for any
                    // code that checks that flag.
                    isDispatcherBusy.set(false);
                    if (UploadManager.tasksFragment != null) {
                        UploadManager.mainHandler.post(UploadManager.listUpdater);
                    }
                    if (UploadManager.tasksFragment != null) {
                        UploadManager.mainHandler.post(new NotifyTasksRunnable());
                    }
                    throw th;
                }
                // Normal exit, reached after the loop takes all permits. The same cleanup as the
                // failure path runs here without the rethrow.
                NotificationManagerCompat outerNotifier = util.SourceFileHandler.notificationHelper;
                if (outerNotifier != null) {
                    outerNotifier.cancel(42);
                }
                long runDuration = (System.currentTimeMillis() - startTime) / 1000;
                util.SourceFileHandler.updateStats(UploadManager.currentRun.numTasksSucceeded.get(), UploadManager.currentRun.numTasksFailed.get());
                final int outerSuccess = UploadManager.currentRun.numTasksSucceeded.get();
                final int outerError = UploadManager.currentRun.numTasksFailed.get();
                final int outerFiles = UploadManager.currentRun.numFilesUploaded.get();
                final long outerBytes = UploadManager.currentRun.numBytesUploaded.get();
                final int outerDel = UploadManager.currentRun.numFilesDeleted.get();
                final long outerDelBytes = UploadManager.currentRun.numBytesDeleted.get();
                if (UploadManager.activity != null) {
                    UploadManager.mainHandler.post(() -> {
                        UploadManager.publishStats(outerSuccess, outerError, outerFiles, outerBytes, outerDel, outerDelBytes, runDuration);
                    });
                }
                if (cpuWakeLock.isHeld()) {
                    cpuWakeLock.release();
                }
                if (wifiWakeLock.isHeld()) {
                    wifiWakeLock.release();
                }
                UploadManager.appContext = null;
                isDispatcherBusy.set(false);
                if (UploadManager.tasksFragment != null) {
                    UploadManager.mainHandler.post(UploadManager.listUpdater);
                }
                if (UploadManager.tasksFragment != null) {
                    UploadManager.mainHandler.post(new NotifyTasksRunnable());
                    return;
                }
                return;
        }
    }
}
