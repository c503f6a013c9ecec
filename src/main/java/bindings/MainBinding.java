package bindings;

import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentContainerView;

import com.google.android.gms.ads.AdView;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import de.ralnobex.dsupload.R;

/**
 * Binding of the main activity's layout: the navigation host, the bottom navigation and the ad
 * banner.
 */
public abstract class MainBinding extends ViewDataBinding {
    public static final int layoutId = R.layout.activity_main;

    public final AdView overlay;
    public final BottomNavigationView navigationBar;
    public final FragmentContainerView navHostContainer;

    protected MainBinding(View root, AdView overlay, BottomNavigationView navigationBar, FragmentContainerView navHostContainer) {
        super(root);
        this.overlay = overlay;
        this.navigationBar = navigationBar;
        this.navHostContainer = navHostContainer;
    }
}
