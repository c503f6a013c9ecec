// Stand-in for the fragment library's final view states of a special effect (not public).
package views;

import android.view.View;
import android.view.ViewGroup;

public final class ViewStates {
    public static final int REMOVED = 0;
    public static final int VISIBLE = 1;
    public static final int GONE = 2;
    public static final int INVISIBLE = 3;

    /** Puts the view in the state: removed from its parent, visible, gone or invisible. */
    public static void applyState(View view, int state) {
        switch (state) {
            case REMOVED:
                if (view.getParent() instanceof ViewGroup) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                break;
            case VISIBLE:
                view.setVisibility(View.VISIBLE);
                break;
            case GONE:
                view.setVisibility(View.GONE);
                break;
            default:
                view.setVisibility(View.INVISIBLE);
                break;
        }
    }
}
