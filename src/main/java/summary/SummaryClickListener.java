package summary;

import android.view.View;

import androidx.navigation.NavController;
import androidx.navigation.NavOptions;
import androidx.navigation.Navigation;

import app.upload.synology.UploadManager;

import de.ralnobex.dsupload.R;
import de.ralnobex.dsupload.data.model.UploadRun;
import de.ralnobex.dsupload.ui.tasks.summary.UploadSummaryFragment;

/**
 * Buttons of the upload summary; mode 0 starts a new setup (the finished run's tasks and figures
 * are cleared, then the actions screen), 1 goes to the actions screen for the next run, any other
 * value retries the failed tasks and shows the tasks screen.
 */
public final class SummaryClickListener implements View.OnClickListener {
    public final UploadSummaryFragment fragment;
    public final int mode;

    public SummaryClickListener(UploadSummaryFragment fragment, int mode) {
        this.fragment = fragment;
        this.mode = mode;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int destination;
        switch (this.mode) {
            case 0:
                // Mode 0 clears the finished run's tasks and figures before leaving, while mode 1
                // keeps both and only changes screen.
                UploadManager.uploadTasks.clear();
                UploadManager.currentRun = new UploadRun();
                destination = R.id.nav_cached_folders;
                break;
            case 1:
                destination = R.id.nav_cached_folders;
                break;
            default:
                // Uploading starts only when retryFailedTasks returns true. The tasks screen opens
                // in either case.
                if (UploadManager.retryFailedTasks()) {
                    UploadManager.start(fragment.requireContext(), fragment.client);
                }
                destination = R.id.nav_cached_files;
                break;
        }
        // findNavController searches upward from the tapped view, so the button must sit inside
        // the navigation host's view hierarchy.
        NavController navController = Navigation.findNavController(view);
        // As a tap on the bottom bar: back to the start destination, then to the chosen screen.
        NavOptions options = new NavOptions.Builder().setPopUpTo(navController.getGraph().getStartDestination(), false).build();
        navController.navigate(destination, null, options);
    }
}
