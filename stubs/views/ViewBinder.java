// Stand-in for the viewbinding helper that finds a child view by id (androidx.databinding's viewbinding is not served).
package views;

import android.view.View;
import android.view.ViewGroup;

public final class ViewBinder {
    /** The view with this id below the root's children, or null; the root itself is not matched. */
    public static View findChildViewById(View rootView, int id) {
        if (!(rootView instanceof ViewGroup)) {
            return null;
        }
        ViewGroup group = (ViewGroup) rootView;
        for (int i = 0; i < group.getChildCount(); i++) {
            View view = group.getChildAt(i).findViewById(id);
            if (view != null) {
                return view;
            }
        }
        return null;
    }
}
