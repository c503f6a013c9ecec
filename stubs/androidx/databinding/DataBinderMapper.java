package androidx.databinding;

import android.view.View;

import java.util.List;

/**
 * Stand-in for the databinding runtime's DataBinderMapper (androidx.databinding is not served by
 * the registry): maps an inflated view to its binding.
 */
public abstract class DataBinderMapper {

    /**
     * The mappers of the libraries this mapper's module depends on.
     */
    public abstract List<DataBinderMapper> collectDependencies();

    /**
     * Returns the binding for a root view inflated from one of this module's layouts, or null.
     */
    public abstract ViewDataBinding getDataBinder(View view);
}
