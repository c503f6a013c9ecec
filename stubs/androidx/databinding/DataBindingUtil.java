package androidx.databinding;

import android.view.View;

/**
 * Stand-in for the databinding runtime's DataBindingUtil: binds inflated views through the mapper.
 */
public final class DataBindingUtil {
    private static final DataBinderMapperImpl sMapper = new DataBinderMapperImpl();

    private DataBindingUtil() {
    }

    /**
     * The binding of a root view inflated from a layout that a mapper knows, or null.
     */
    @SuppressWarnings("unchecked")
    public static <T extends ViewDataBinding> T bind(View root) {
        // An unknown layout gives null here; the library throws.
        return (T) sMapper.bind(root);
    }
}
