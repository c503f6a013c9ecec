/*
 * Holds one upload's fixed settings (source, destination, size, and the overwrite, hash and delete
 * options) in final fields, beside mutable progress state that starts at IDLE. Progress is set
 * through setBytesSent, which keeps bytesSent and the percentage in step. retry puts status, byte
 * count and error back to their starting values.
 */
package de.ralnobex.dsupload.data.model.tasks;

import de.ralnobex.dsupload.data.model.actions.UploadTaskStatus;

/**
 * A task describing an upload to be executed.
 */
public class UploadTask {

    public final String name;
    public final String actionName;
    public final String sourceFile;
    public final String destinationFile;
    public final boolean overwrite;
    public final boolean checkHash;
    public final boolean deleteSourceFile;
    public final int deleteSourceFileAfterSeconds;
    public final long fileSize;
    public UploadTaskStatus status;
    public long bytesSent;
    public int progress;
    public String error;

    public UploadTask(String name, String actionName, String sourceFile, String destinationFile, long fileSize, boolean overwrite, boolean checkHash, boolean deleteSourceFile, int deleteSourceFileAfterSeconds) {
        this.name = name;
        this.actionName = actionName;
        this.sourceFile = sourceFile;
        this.destinationFile = destinationFile;
        this.overwrite = overwrite;
        this.checkHash = checkHash;
        this.deleteSourceFile = deleteSourceFile;
        this.deleteSourceFileAfterSeconds = deleteSourceFileAfterSeconds;
        this.fileSize = fileSize;
        this.status = UploadTaskStatus.IDLE;
    }

    public void retry() {
        status = UploadTaskStatus.IDLE;
        setBytesSent(0);
        error = null;
    }

    public void setBytesSent(long bytesSent) {
        this.bytesSent = bytesSent;
        // The percentage is truncated, not rounded: 512 of 2048 bytes gives 25, and 2047 of 2048
        // gives 99.9 and then 99. With a fileSize of zero and zero bytes sent, the division yields
        // NaN, which casts to 0.
        progress = (int) (((double) bytesSent / (double) fileSize) * 100);
    }
}
