package nav;

import android.os.Bundle;

import androidx.navigation.NavDirections;

import de.ralnobex.dsupload.R;

/**
 * Navigation from home to app info; it carries no arguments.
 */
public final class AppInfoDirections implements NavDirections {

    @Override
    public int getActionId() {
        return R.id.action_home_to_appInfo;
    }

    @Override
    public Bundle getArguments() {
        // Each call returns a new Bundle, so a change to one does not reach another navigation.
        return new Bundle();
    }
}
