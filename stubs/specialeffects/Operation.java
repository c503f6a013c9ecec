// Stand-in for the fragment library's pending special-effects operation (SpecialEffectsController.Operation, not public).
package specialeffects;

import androidx.fragment.app.Fragment;

/**
 * The fragment whose view the operation moves, and the state (views.ViewStates) the view ends in;
 * cancel() cancels the operation.
 */
public abstract class Operation {
    public Fragment fragment;
    public int finalState;

    public abstract void cancel();
}
