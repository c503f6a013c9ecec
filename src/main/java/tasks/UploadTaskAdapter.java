/*
 * Adapts a shared CopyOnWriteArrayList of upload tasks to a list view. Each row shows the name,
 * action, destination, bytes sent out of size, a progress bar and a tinted status icon. The
 * adapter keeps its own item list and a count, and notifyDataSetChanged copies the shared list in
 * only when its size differs from that count. Row children are looked up one by one, and a missing
 * one raises an exception naming its ID. The icon and the row get TaskItemClickListener handlers
 * with codes 0 and 1.
 */
package tasks;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import views.ViewBinder;
import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;

import de.ralnobex.dsupload.R;
import de.ralnobex.dsupload.data.model.tasks.UploadTask;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

final public class UploadTaskAdapter extends ArrayAdapter {
    /**
     * Owned by the caller; here it is only read, by size and iteration.
     */
    public final CopyOnWriteArrayList tasks;
    /**
     * Size of the shared list at the last copy; getCount reports this, so the list shows no rows
     * until notifyDataSetChanged has run once.
     */
    public int count;

    @Override
    public final int getCount() {
        return this.count;
    }

    public UploadTaskAdapter(Context context, CopyOnWriteArrayList tasks) {
        // Starts with its own empty list rather than the shared one, so tasks reach the adapter
        // only through notifyDataSetChanged.
        super(context, R.layout.list_view_task, R.id.taskName, new ArrayList());

        this.tasks = tasks;
        this.count = 0;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // The superclass inflates or reuses list_view_task and fills taskName from the item's
        // toString; the code below overwrites that text.
        View rootView = super.getView(position, convertView, parent);

        // id tracks the child being looked up, so when a lookup returns null the message below
        // names that child.
        int id = R.id.taskAction;
        TextView name = (TextView) ViewBinder.findChildViewById(rootView, R.id.taskAction);
        if (name != null) {
            id = R.id.taskDestination;
            TextView destination = (TextView) ViewBinder.findChildViewById(rootView, R.id.taskDestination);
            if (destination != null) {
                id = R.id.taskProgress;
                ProgressBar progressBar = (ProgressBar) ViewBinder.findChildViewById(rootView, R.id.taskProgress);
                if (progressBar != null) {
                    id = R.id.taskSize;
                    TextView sizeText = (TextView) ViewBinder.findChildViewById(rootView, R.id.taskSize);
                    if (sizeText != null) {
                        id = R.id.taskStatusImage;
                        ImageView imageView = (ImageView) ViewBinder.findChildViewById(rootView, R.id.taskStatusImage);
                        if (imageView != null) {
                            id = R.id.taskName;
                            TextView task = (TextView) ViewBinder.findChildViewById(rootView, R.id.taskName);
                            if (task != null) {
                                // The layout root must be a LinearLayout, or this cast throws
                                // ClassCastException.
                                LinearLayout row = (LinearLayout) rootView;
                                UploadTask item = (UploadTask) this.getItem(position);
                                int drawable;
                                // Each status sets a tint colour and an icon; CHECKING_HASH and
                                // RUNNING share the running colour but use different icons.
                                switch (item.status) {
                                    case IDLE:
                                        ImageViewCompat.setImageTintList(imageView, ColorStateList.valueOf(ContextCompat.getColor(this.getContext(), R.color.task_idle)));
                                        drawable = R.drawable.ic_task_idle;
                                        imageView.setImageResource(drawable);
                                        break;
                                    case CHECKING_HASH:
                                        ImageViewCompat.setImageTintList(imageView, ColorStateList.valueOf(ContextCompat.getColor(this.getContext(), R.color.task_running)));
                                        drawable = R.drawable.ic_task_checking_hash;
                                        imageView.setImageResource(drawable);
                                        break;
                                    case COMPLETED:
                                        ImageViewCompat.setImageTintList(imageView, ColorStateList.valueOf(ContextCompat.getColor(this.getContext(), R.color.task_completed)));
                                        drawable = R.drawable.ic_task_complete;
                                        imageView.setImageResource(drawable);
                                        break;
                                    case ERROR:
                                        ImageViewCompat.setImageTintList(imageView, ColorStateList.valueOf(ContextCompat.getColor(this.getContext(), R.color.task_error)));
                                        drawable = R.drawable.ic_task_error;
                                        imageView.setImageResource(drawable);
                                        break;
                                    case SKIPPED:
                                        ImageViewCompat.setImageTintList(imageView, ColorStateList.valueOf(ContextCompat.getColor(this.getContext(), R.color.task_skipped)));
                                        drawable = R.drawable.ic_task_skipped;
                                        imageView.setImageResource(drawable);
                                        break;
                                    case RUNNING:
                                        ImageViewCompat.setImageTintList(imageView, ColorStateList.valueOf(ContextCompat.getColor(this.getContext(), R.color.task_running)));
                                        drawable = R.drawable.ic_task_running;
                                        imageView.setImageResource(drawable);
                                        break;
                                }
                                // Code 0: tapping the icon shows the error or skipped toast.
                                imageView.setOnClickListener(new TaskItemClickListener(this, item, 0));
                                task.setText(item.name);
                                name.setText(item.actionName);
                                destination.setText(item.destinationFile);
                                // Both byte counts are formatted by Formatter.formatFileSize for
                                // the device locale and filled into the task_bytes string.
                                sizeText.setText(this.getContext().getString(R.string.task_bytes, Formatter.formatFileSize(this.getContext(), item.bytesSent), Formatter.formatFileSize(this.getContext(), item.fileSize)));
                                // ProgressBar clamps values outside 0 to its max.
                                progressBar.setProgress(item.progress);
                                // Code 1: tapping elsewhere on the row opens the source file.
                                row.setOnClickListener(new TaskItemClickListener(this, item, 1));
                                return (View) row;
                            }
                        }
                    }
                }
            }
        }

        // Reached only when a lookup returned null; id then holds the ID of the first missing
        // child.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @Override
    public final void notifyDataSetChanged() {
        CopyOnWriteArrayList tasks = this.tasks;
        int timesChanged = tasks.size();
        // Only a change in size triggers a copy; with an equal size the held items stay, and they
        // still show progress because they are the same task objects.
        if (timesChanged != this.count) {
            // count is set before clear and add, which with notify-on-change enabled call back
            // into this method; the sizes then match, so those nested calls go straight to the
            // superclass instead of copying again.
            this.count = timesChanged;
            // A CopyOnWriteArrayList iterator walks a snapshot, so adds from other threads during
            // the copy do not disturb it.
            Iterator iterator = tasks.iterator();

            Object obj;
            this.clear();

            if (iterator.hasNext()) {
                do {
                    obj = iterator.next();
                    this.add((UploadTask) obj);
                } while (iterator.hasNext());
            }

        }
        // Runs every time, even when nothing was copied, so the list view redraws and shows new
        // progress on existing tasks.
        super.notifyDataSetChanged();
    }
}
