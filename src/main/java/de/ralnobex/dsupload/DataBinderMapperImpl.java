/*
 * Turns the inflated root view of activity_main into its generated binding, and names the
 * base-adapters mapper as its one dependency. getDataBinder checks that the layout is registered
 * and that the view's tag is the expected layout tag. It then gathers the child views into an
 * array, builds the binding from them, stores the binding on the view and schedules its first
 * rebind.
 */
package de.ralnobex.dsupload;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBinderMapper;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentContainerView;

import com.google.android.gms.ads.AdView;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.util.ArrayList;
import java.util.List;

import databinding.ActivityMainBindingImpl;

public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * Maps layout resource ids to the small local ids used by the switch below. SparseIntArray.get
     * returns 0 for a missing key, which the > 0 test treats as an unknown layout.
     */
    public static final SparseIntArray layoutIds = new SparseIntArray(1);

    static {
        layoutIds.put(R.layout.activity_main, 1);
    }

    @Override
    public final List<DataBinderMapper> collectDependencies() {
        ArrayList<DataBinderMapper> ms = new ArrayList<>(1);
        ms.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return ms;
    }

    @Override
    public final ViewDataBinding getDataBinder(View view) {
        // The lookup always uses the id of activity_main, which gives 1 here, whatever view is
        // passed. The view itself is only checked through its tag.
        int localizedLayoutId = layoutIds.get(R.layout.activity_main);
        if (localizedLayoutId > 0) {
            Object tag = view.getTag();
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            switch (localizedLayoutId) {
                case 1: {
                    if ("layout/activity_main_0".equals(tag)) {
                        // Collect the views of the layout into the bindings array
                        Object[] bindings = new Object[4];
                        // mapBindings fills the array by slot, and the casts below fix the slots:
                        // 0 is the root ConstraintLayout, 1 the fragment container, 2 the bottom
                        // navigation and 3 the ad view.
                        ViewDataBinding.mapBindings(view, bindings, ActivityMainBindingImpl.sViewsWithIds, true);
                        ActivityMainBindingImpl binding = new ActivityMainBindingImpl(view,
                                (AdView) bindings[3],
                                (BottomNavigationView) bindings[2],
                                (ConstraintLayout) bindings[0],
                                (FragmentContainerView) bindings[1]);
                        binding.mDirtyFlags = -1L;
                        binding.rootLayout.setTag(null);
                        // The binding is stored under the keyed tag R.id.dataBinding, which is
                        // separate from the plain tag read above.
                        view.setTag(R.id.dataBinding, binding);
                        // The flag write happens inside synchronized(binding), so a thread that
                        // reads the flags under the same lock sees 1.
                        synchronized (binding) {
                            binding.mDirtyFlags = 1L;
                        }
                        // Schedule the initial rebind
                        binding.requestRebind();
                        return binding;
                    }
                    // Reached when the view has a tag, but the tag is not
                    // "layout/activity_main_0".
                    throw new IllegalArgumentException("The tag for activity_main is invalid. Received: " + tag);
                }
            }
        }
        return null;
    }

}
