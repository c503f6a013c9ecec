// Stand-in for the fragment library's animation info of a special effect (DefaultSpecialEffectsController.AnimationInfo, not public).
package specialeffects;

public abstract class AnimationInfo {
    /** Marks the special effect complete. */
    public abstract void completeSpecialEffect();
}
