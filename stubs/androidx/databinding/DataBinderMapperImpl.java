package androidx.databinding;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the databinding runtime's generated top-level mapper: it reaches the app's own
 * mapper (de.ralnobex.dsupload.DataBinderMapperImpl) and the mappers it depends on, and asks each
 * in turn for a view's binding.
 */
public final class DataBinderMapperImpl {
    public final List<DataBinderMapper> mappers = new ArrayList<>();

    public DataBinderMapperImpl() {
        // The app's mapper is looked up by name, as the generated class of the app module would
        // name it; the stand-ins compile without the app.
        try {
            add((DataBinderMapper) Class.forName("de.ralnobex.dsupload.DataBinderMapperImpl").getDeclaredConstructor().newInstance());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("No data binding mapper for the app", e);
        }
    }

    private void add(DataBinderMapper mapper) {
        for (DataBinderMapper known : mappers) {
            if (known.getClass() == mapper.getClass()) {
                return;
            }
        }
        mappers.add(mapper);
        for (DataBinderMapper dependency : mapper.collectDependencies()) {
            add(dependency);
        }
    }

    /**
     * The binding of the first mapper that knows the view's layout, or null.
     */
    public ViewDataBinding bind(View view) {
        for (DataBinderMapper mapper : mappers) {
            // The library's mappers also get the layout id; here they get only the view.
            ViewDataBinding binding = mapper.getDataBinder(view);
            if (binding != null) {
                return binding;
            }
        }
        return null;
    }
}
