package androidx.databinding;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for the databinding runtime's ViewDataBinding: the views of one inflated layout, and
 * the rebind that runs the binding's expressions on the main thread.
 */
public abstract class ViewDataBinding {
    private final View root;
    public boolean pendingRebind;

    protected ViewDataBinding(View root) {
        this.root = root;
    }

    /**
     * The root view of the binding's layout.
     */
    public View getRoot() {
        return root;
    }

    /**
     * Puts root into bindings[0] when isRoot, and every view below it whose id is a key of
     * viewsWithIds into bindings at that key's value.
     */
    public static void mapBindings(View view, Object[] bindings, SparseIntArray viewsWithIds, boolean isRoot) {
        if (isRoot) {
            bindings[0] = view;
        } else {
            // Only view ids are matched here; the library also maps views by binding tags and
            // included layouts.
            int index = viewsWithIds.get(view.getId(), -1);
            if (index >= 0 && bindings[index] == null) {
                bindings[index] = view;
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                mapBindings(group.getChildAt(i), bindings, viewsWithIds, false);
            }
        }
    }

    /**
     * Schedules one rebind on the main thread; further requests before it runs are merged into it.
     */
    public void requestRebind() {
        synchronized (this) {
            if (pendingRebind) {
                return;
            }
            pendingRebind = true;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            synchronized (ViewDataBinding.this) {
                pendingRebind = false;
            }
            executeBindings();
        });
    }

    /**
     * Applies the binding's expressions to its views.
     */
    protected abstract void executeBindings();
}
