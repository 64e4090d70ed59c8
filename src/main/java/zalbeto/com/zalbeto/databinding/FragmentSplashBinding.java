/*
 * Binds a layout made of a single root LinearLayout and offers the full set of inflate and bind
 * entry points. Each shorter overload fills in the default component and ends in either
 * DataBindingUtil.inflate or the two-argument bind. The view model is held for getViewmodel, and
 * the binding pass only clears the dirty flag.
 */
package zalbeto.com.zalbeto.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import zalbeto.com.zalbeto.R;
import zalbeto.com.zalbeto.models.SplashViewModel;

public class FragmentSplashBinding extends ViewDataBinding {
    /**
     * With no includes and no id-mapped views, only the root is found.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;

    @NonNull
    private final LinearLayout mboundView0;
    @Nullable
    private SplashViewModel mViewmodel;
    /**
     * Starts at -1, with all bits set, so the binding counts as pending from the start.
     */
    private long mDirtyFlags = -1L;

    public FragmentSplashBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // A single slot: the root at index 0.
        Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.setRootTag(root);
        this.invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x2 is the whole-binding mark; invalidateAll replaces the flag with it rather than
            // ORing it in.
            this.mDirtyFlags = 2L;
        }

        this.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0L;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Starts true and is cleared only for an id other than 4.
        boolean variableSet = true;
        if (4 == variableId) {
            this.setViewmodel((SplashViewModel) variable);
        } else {
            variableSet = false;
        }

        return variableSet;
    }

    public void setViewmodel(@Nullable SplashViewModel Viewmodel) {
        // Storing the view model does not flag or schedule a rebind.
        this.mViewmodel = Viewmodel;
    }

    @Nullable
    public SplashViewModel getViewmodel() {
        return this.mViewmodel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0L;
        }
    }

    @NonNull
    public static FragmentSplashBinding inflate(@NonNull LayoutInflater inflater) {
        // Uses the default component and goes through the two-argument inflate.
        return FragmentSplashBinding.inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentSplashBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent, so the root's layout attributes are not turned into parameters
        // for a container, then builds the binding through the tag check in bind.
        return bind(inflater.inflate(R.layout.fragment_splash, null, false), bindingComponent);
    }

    @NonNull
    public static FragmentSplashBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Forwards to the four-argument form with the default component.
        return FragmentSplashBinding.inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentSplashBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // Here the supplied component, possibly null, is passed on as given.
        return (FragmentSplashBinding) DataBindingUtil.inflate(inflater, R.layout.fragment_splash, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static FragmentSplashBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentSplashBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The component goes into the constructor as it is; a view without this layout's tag
        // throws instead.
        if ("layout/fragment_splash_0".equals(view.getTag())) {
            return new FragmentSplashBinding(bindingComponent, view);
        } else {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
    }
}
