/*
 * Handles clicks on a task row and on its status icon, with the action code deciding which. Code 0
 * shows a short toast for a task that failed, using its error text, or for one that was skipped.
 * Any other code opens the task's source file in an external viewer through a FileProvider URI.
 */
package tasks;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import de.ralnobex.dsupload.R;
import de.ralnobex.dsupload.data.model.actions.UploadTaskStatus;
import de.ralnobex.dsupload.data.model.tasks.UploadTask;

import java.io.File;

final public class TaskItemClickListener implements View.OnClickListener {
    public final int action;
    public final UploadTaskAdapter adapter;
    public final UploadTask task;

    public TaskItemClickListener(UploadTaskAdapter adapter, UploadTask task, int action) {
        this.action = action;
        this.adapter = adapter;
        this.task = task;
    }

    @Override
    public final void onClick(View v) {
        switch (this.action) {
            case 0:
                adapter.getClass();
                UploadTask task = this.task;
                UploadTaskStatus status = task.status;
                // Tasks in any other status show nothing when the icon is tapped.
                if (status == UploadTaskStatus.ERROR) {
                    Toast.makeText(adapter.getContext(), task.error, Toast.LENGTH_SHORT).show();
                } else if (status == UploadTaskStatus.SKIPPED) {
                    Toast.makeText(adapter.getContext(), R.string.task_error_skipped_not_changed, Toast.LENGTH_SHORT).show();
                }
                return;
            default:
                task = this.task;
                adapter.getClass();
                try {
                    // The authority is the package name plus ".provider". getUriForFile throws
                    // IllegalArgumentException for a file outside the provider's configured paths,
                    // and the catch below ends the click in that case.
                    Uri originalUri = FileProvider.getUriForFile(adapter.getContext(), adapter.getContext().getApplicationContext().getPackageName() + ".provider", new File(task.sourceFile));
                    String extension = MimeTypeMap.getFileExtensionFromUrl(originalUri.toString());
                    String mime = null;
                    if (extension != null) {
                        // For example a URI ending in "photo.jpg" gives extension "jpg" and MIME
                        // type "image/jpeg"; an unknown extension leaves mime null.
                        mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                    }
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // Without this grant the receiving app could not read the content URI.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.setDataAndType(originalUri, mime);
                    adapter.getContext().startActivity(intent);
                } catch (ActivityNotFoundException | IllegalArgumentException ignored) {
                }
                return;
        }
    }
}
