package databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;

import bindings.MainBinding;

import com.google.android.gms.ads.AdView;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import de.ralnobex.dsupload.R;

/**
 * The main layout's binding; it binds no expressions, so a rebind only clears the dirty flags.
 */
public class ActivityMainBindingImpl extends MainBinding {
    /**
     * Slots of the views found by id in the bindings array; slot 0 is the root.
     */
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Each slot must match the index of that view in the bindings array the constructor's
        // views come from. 0 stays the root.
        sViewsWithIds.put(R.id.nav_host_fragment_content_main, 1);
        sViewsWithIds.put(R.id.nav_view, 2);
        sViewsWithIds.put(R.id.ad_view, 3);
    }

    public final ConstraintLayout rootLayout;
    /**
     * -1 marks every flag dirty, so the first executeBindings does a full, here empty, bind.
     */
    public long mDirtyFlags = -1L;

    public ActivityMainBindingImpl(View root, AdView adView, BottomNavigationView navigationBar,
            ConstraintLayout rootLayout, FragmentContainerView navHostContainer) {
        super(root, adView, navigationBar, navHostContainer);
        this.rootLayout = rootLayout;
    }

    @Override
    protected void executeBindings() {
        // Cleared under the same lock the dirty flags are set under.
        synchronized (this) {
            mDirtyFlags = 0L;
        }
    }
}
