// Stand-in for the emoji2 library's default config factory.
package emoji;

import android.content.Context;

import androidx.emoji2.text.g_2;

public final class ViewBinder {
    /** The config of the device's emoji font provider: null, as no font provider exists here. */
    public static g_2 createConfig(Context context) {
        return null;
    }
}
