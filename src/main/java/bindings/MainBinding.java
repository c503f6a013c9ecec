package bindings;

import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentContainerView;

import com.google.android.gms.ads.AdView;
import com.google.android.material.bottomnavigation.BottomNavigationView;

/**
 * Binding of the main activity's layout: the navigation host, the bottom navigation and the ad
 * banner.
 */
public abstract class MainBinding extends ViewDataBinding {
    public final AdView adView;
    public final BottomNavigationView navigationBar;
    public final FragmentContainerView navHostContainer;

    /**
     * root goes to ViewDataBinding. The banner, navigation bar and navigation host are stored as
     * given.
     */
    protected MainBinding(View root, AdView adView, BottomNavigationView navigationBar, FragmentContainerView navHostContainer) {
        super(root);
        this.adView = adView;
        this.navigationBar = navigationBar;
        this.navHostContainer = navHostContainer;
    }
}
