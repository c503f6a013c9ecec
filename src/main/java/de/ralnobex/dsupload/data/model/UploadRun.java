/*
 * Holds the counters of one upload run as atomic values, so the task, file and byte totals can be
 * updated from more than one thread without a lock.
 */
package de.ralnobex.dsupload.data.model;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

public final class UploadRun {
   /**
    * Every counter starts at zero. The int counters hold counts, and the long counters hold byte
    * totals, which can go past the int range.
    */
   public final AtomicInteger numTasks = new AtomicInteger();
   public final AtomicInteger numTasksFailed = new AtomicInteger();
   public final AtomicInteger numTasksSucceeded = new AtomicInteger();
   public final AtomicInteger numTasksDone = new AtomicInteger();
   public final AtomicInteger numFilesUploaded = new AtomicInteger();
   public final AtomicLong numBytesUploaded = new AtomicLong();
   public final AtomicLong numBytesUploadedIncludingSkipped = new AtomicLong();
   public final AtomicLong numBytesTotal = new AtomicLong();
   public final AtomicInteger numFilesDeleted = new AtomicInteger();
   public final AtomicLong numBytesDeleted = new AtomicLong();
}
