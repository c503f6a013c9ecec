// Stand-in for the fragment library's special-effects controller (SpecialEffectsController, not public).
package specialeffects;

import android.view.ViewGroup;

public abstract class EffectsController {
    /** The container whose views the effects run on. */
    public ViewGroup container;
}
