/*
 * Enumerates the states an upload task can be in while it is processed.
 */
package de.ralnobex.dsupload.data.model.actions;

public enum UploadTaskStatus {
    IDLE, RUNNING, CHECKING_HASH, SKIPPED, COMPLETED, ERROR;
}
