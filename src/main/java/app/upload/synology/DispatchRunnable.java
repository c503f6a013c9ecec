/*
 * Runs one of four unrelated jobs, chosen by the type field, using three untyped arguments that
 * each case casts to its own types. Type 0 handles one upload task for a Synology File Station
 * client: it either uploads directly or first checks whether the destination already exists, using
 * UploadManager.parentDirectories as a folder-listing cache shared by all upload workers. It then
 * updates the run counters in UploadManager and releases a semaphore. Type 1 starts EmojiCompat
 * font loading, type 2 applies a pending operation's final view state, and any other type ends a
 * view transition. Callers must pass arguments in exactly the order and types the chosen case
 * casts to, or run() throws ClassCastException.
 */
package app.upload.synology;

import syno.filestation.ApiErrorCode;
import syno.filestation.FolderListRequest;
import syno.filestation.SynoClient;
import emoji.BackgroundLoader;
import emoji.ExecutorShutdownCallback;
import util.SourceFileHandler;
import futures.ResultFuture;
import model.ApiResult;
import model.ErrorResult;
import model.FileEntry;
import model.ListResult;
import views.ViewStates;
import specialeffects.AnimationInfo;
import specialeffects.EffectsController;
import specialeffects.Operation;

import androidx.emoji2.text.EmojiCompat;
import androidx.emoji2.text.DefaultEmojiCompatConfig;
import androidx.emoji2.text.FontRequestEmojiCompatConfig;
import androidx.emoji2.text.MetadataLoaderAccess;

import de.ralnobex.dsupload.data.model.actions.UploadTaskStatus;
import de.ralnobex.dsupload.data.model.tasks.UploadTask;
import de.ralnobex.dsupload.lib.syno.exception.SynoException;

import android.view.View;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Semaphore;
import java.util.concurrent.ThreadPoolExecutor;

public final class DispatchRunnable implements Runnable {
    // selects which of the bundled tasks run() performs
    public final int type;
    /**
     * Meaning depends on type: 0 takes client, task, semaphore; 1 takes loader, callback,
     * executor; 2 takes list, operation; other values take controller, view, animation info.
     */
    public final Object first;
    public final Object second;
    public final Object third;

    public DispatchRunnable(Object first, Object second, Object third, int type) {
        this.type = type;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    /**
     * Builds the default font-request config from the loader's context, makes the given executor
     * do the loading, and starts metadata loading with a callback wrapping the caller's callback
     * and that executor.
     */
    private final void initEmojiCompat() {
        BackgroundLoader backgroundLoader = (BackgroundLoader) this.first;
        EmojiCompat.MetadataRepoLoaderCallback sourceFileHandler = (EmojiCompat.MetadataRepoLoaderCallback) this.second;
        ThreadPoolExecutor threadPoolExecutor = (ThreadPoolExecutor) this.third;
        try {
            FontRequestEmojiCompatConfig config = DefaultEmojiCompatConfig.create(backgroundLoader.context);
            if (config != null) {
                config.setLoadingExecutor(threadPoolExecutor);
                MetadataLoaderAccess.metadataRepoLoader(config).load(new ExecutorShutdownCallback(sourceFileHandler, threadPoolExecutor));
                return;
            }
            // Thrown so that a device without a font provider also reaches the catch below and
            // reports the failure to the callback.
            throw new RuntimeException("EmojiCompat font provider not available on this device.");
        } catch (Throwable throwable) {
            sourceFileHandler.onFailed(throwable);
            // A load that started shuts the executor down through its callback instead.
            threadPoolExecutor.shutdown();
        }
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.type) {
            case 0:
                SynoClient synoClient = (SynoClient) this.first;
                UploadTask uploadTask = (UploadTask) this.second;
                final Semaphore semaphore = (Semaphore) this.third;
                // Naming the worker after its destination makes each upload identifiable in thread
                // dumps.
                Thread.currentThread().setName("UploadFile[" + uploadTask.destinationFile + "]");
                try {
                    // With overwrite set, no existence check is done and the file is always sent.
                    if (uploadTask.overwrite) {
                        UploadManager.uploadFile(synoClient, uploadTask);
                    } else {
                        File file = new File(uploadTask.destinationFile);
                        String parentPath = file.getParent();
                        // getParent is null for a bare name such as "a.txt"; for "/dir/a.txt" it
                        // is "/dir".
                        if (parentPath == null) {
                            throw new IllegalArgumentException("destinationFolder is null");
                        }
                        boolean ancestorMissing = false;
                        File ancestor = file.getParentFile();
                        ConcurrentHashMap<String, FileEntry> concurrentHashMap = UploadManager.parentDirectories;
                        while (true) {
                            String absolutePath = ancestor.getAbsolutePath();
                            if (concurrentHashMap.containsKey(absolutePath) && concurrentHashMap.get(absolutePath) == FileEntry.MISSING_FOLDER) {
                                ancestorMissing = true;
                            }
                            ancestor = ancestor.getParentFile();
                            if (ancestorMissing) {
                                break;
                            } else if (ancestor == null) {
                                break;
                            }
                        }
                        String destinationFile = uploadTask.destinationFile;
                        // A remote listing is requested only when nothing is cached yet, that is,
                        // no missing ancestor and neither the parent nor the destination is known.
                        if (!ancestorMissing && !concurrentHashMap.containsKey(parentPath) && !concurrentHashMap.containsKey(destinationFile)) {
                            ResultFuture future = synoClient.executeAction(new FolderListRequest(synoClient, parentPath, "file", 0));
                            ApiResult result;
                            try {
                                Object value;
                                // Blocks this worker on the future's monitor; wait(0) has no
                                // timeout, and the loop re-checks isDone after each wakeup.
                                synchronized (future) {
                                    while (!future.isDone()) {
                                        future.wait(0L);
                                    }
                                    value = future.result;
                                }
                                result = (ApiResult) value;
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                                // Without the listing it is unknown whether the file exists, so
                                // the task ends as failed and the thread stays interrupted.
                                Thread.currentThread().interrupt();
                                throw e;
                            }
                            // Other errors leave the cache unchanged, so the destination stays
                            // unknown and the task falls through to the upload below.
                            if (result instanceof ErrorResult) {
                                Exception exc = ((ErrorResult) result).exception;
                                if ((exc instanceof SynoException) && ((SynoException) exc).getCode() == ApiErrorCode.ERROR_408) {
                                    // remember the folder as missing so later tasks skip the lookup
                                    UploadManager.parentDirectories.put(parentPath, FileEntry.MISSING_FOLDER);
                                }
                            } else {
                                // Caching the parent key lets later tasks in the same folder skip
                                // the listing, and each listed entry is stored under its own path
                                // so the check below can find the destination.
                                UploadManager.parentDirectories.put(parentPath, new FileEntry(file.getName(), destinationFile, true));
                                ArrayList arrayList = (ArrayList) ((ListResult) result).value;
                                int i = 0;
                                while (i < arrayList.size()) {
                                    FileEntry fileEntry = (FileEntry) arrayList.get(i);
                                    UploadManager.parentDirectories.put(fileEntry.path, fileEntry);
                                    i++;
                                }
                            }
                        }
                        ConcurrentHashMap<String, FileEntry> concurrentHashMap2 = UploadManager.parentDirectories;
                        // A cached destination means the file already exists remotely, so nothing
                        // is uploaded.
                        if (concurrentHashMap2.containsKey(destinationFile) && concurrentHashMap2.get(destinationFile) != null) {
                            boolean completed = false;
                            if (uploadTask.deleteSourceFile) {
                                // The length is read before deletion, as a deleted file would
                                // report 0.
                                long length = new File(uploadTask.sourceFile).length();
                                // Only a successful delete counts the task as completed, with its
                                // bytes and file added to the deleted totals; otherwise it falls
                                // through to skipped.
                                if (SourceFileHandler.deleteSourceFile(uploadTask.sourceFile, uploadTask.deleteSourceFileAfterSeconds)) {
                                    uploadTask.status = UploadTaskStatus.COMPLETED;
                                    UploadManager.currentRun.numBytesDeleted.addAndGet(length);
                                    UploadManager.currentRun.numFilesDeleted.getAndIncrement();
                                    UploadManager.currentRun.numTasksSucceeded.getAndIncrement();
                                    UploadManager.currentRun.numTasksDone.getAndIncrement();
                                    UploadManager.refreshUi();
                                    completed = true;
                                }
                            }
                            if (!completed) {
                                // A skipped task counts as succeeded, and its size still goes into
                                // the byte total that includes skipped files.
                                uploadTask.status = UploadTaskStatus.SKIPPED;
                                UploadManager.currentRun.numTasksSucceeded.getAndIncrement();
                                UploadManager.currentRun.numTasksDone.getAndIncrement();
                                UploadManager.currentRun.numBytesUploadedIncludingSkipped.addAndGet(uploadTask.fileSize);
                                UploadManager.refreshUi();
                            }
                            UploadManager.postListRefresh();
                        } else {
                            // Also reached after a failed listing or a missing ancestor, since the
                            // destination is never cached then.
                            UploadManager.uploadFile(synoClient, uploadTask);
                        }
                    }
                } catch (Throwable throwable) {
                    // Any throwable ends here, including interruption and the missing-parent
                    // exception, and the task keeps the throwable's text as its error.
                    uploadTask.status = UploadTaskStatus.ERROR;
                    uploadTask.error = throwable.toString();
                    UploadManager.currentRun.numTasksFailed.incrementAndGet();
                    UploadManager.refreshUi();
                    UploadManager.postListRefresh();
                }
                // Placed after the try so the permit comes back whether the task succeeded, was
                // skipped or failed.
                semaphore.release();
                return;
            case 1:
                initEmojiCompat();
                return;
            case 2:
                List list = (List) this.first;
                Operation operation = (Operation) this.second;
                // Removing the operation before applying its state makes a second run for the same
                // operation a no-op.
                if (list.contains(operation)) {
                    list.remove(operation);
                    View view = operation.fragment.getView();
                    int finalState = operation.finalState;
                    ViewStates.applyState(view, finalState);
                }
                return;
            default:
                // Ends the container's transition on the view first, then marks the animation's
                // special effect as complete.
                EffectsController controller = (EffectsController) this.first;
                AnimationInfo animationInfo = (AnimationInfo) this.third;
                controller.container.endViewTransition((View) this.second);
                animationInfo.completeSpecialEffect();
                return;
        }
    }
}
