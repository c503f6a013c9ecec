/*
 * Static wrappers around the platform window-insets APIs: building animation bounds and
 * animations, setting insets on a builder, and switching the light appearance of the status and
 * navigation bars. Each method makes one platform call and passes its arguments through unchanged.
 */
package app.ui;

import android.graphics.Insets;
import android.view.WindowInsets;
import android.view.WindowInsetsAnimation;
import android.view.WindowInsetsController;
import android.view.animation.Interpolator;

public abstract class InsetsHelper {
    
    public static WindowInsetsAnimation.Bounds createBounds(final Insets lowerBound, final Insets upperBound) {
        return new WindowInsetsAnimation.Bounds(lowerBound, upperBound);
    }
    
    public static WindowInsetsAnimation createAnimation(final int types, final Interpolator interpolator, final long durationMillis) {
        return new WindowInsetsAnimation(types, interpolator, durationMillis);
    }
    
    public static void noOp() {}
    
    public static void setBuilderInsets(final WindowInsets.Builder builder, final int typeMask, final Insets insets) {
        builder.setInsets(typeMask, insets);
    }
    
    /**
     * setSystemBarsAppearance takes the new flags and a mask of the flags to change, so passing
     * the flag as both turns light status bars on without touching other appearance bits.
     */
    public static void setLightStatusBarsAppearance(WindowInsetsController windowInsetsController) {
        windowInsetsController.setSystemBarsAppearance(WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS, WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS);
    }
    
    /**
     * A value of 0 under the same mask clears only the light status bar flag.
     */
    public static void clearLightStatusBarsAppearance(WindowInsetsController windowInsetsController) {
        windowInsetsController.setSystemBarsAppearance(0, WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS);
    }
    
    public static void setLightNavigationBarsAppearance(WindowInsetsController windowInsetsController) {
        windowInsetsController.setSystemBarsAppearance(WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS, WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS);
    }
    
}
