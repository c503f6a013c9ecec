package androidx.databinding;

/**
 * Stand-in for the databinding runtime's DataBindingUtil: holds the mapper that binds inflated
 * views.
 */
public final class DataBindingUtil {
    public static final DataBinderMapperImpl sMapper = new DataBinderMapperImpl();

    private DataBindingUtil() {
    }
}
