/*
 * Looks up the root layout and one id-mapped button when constructed, and keeps a view model that
 * callers can set and read back. Invalidation and the binding pass touch only the dirty flag.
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
import android.widget.Button;
import android.widget.LinearLayout;

import zalbeto.com.zalbeto.R;
import zalbeto.com.zalbeto.ui.wificonnection.SleepViewModel;

/**
 * Binding of fragment_sleep: the wake-up button and a view model that drives no view.
 */
public class FragmentSleepBinding extends ViewDataBinding {
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // btn_wake_up is placed in slot 1; slot 0 is the root.
        sViewsWithIds.put(R.id.btn_wake_up, 1);
    }

    @NonNull
    public final Button btnWakeUp;
    @NonNull
    private final LinearLayout mboundView0;
    @Nullable
    private SleepViewModel mViewmodel;
    private long mDirtyFlags = -1L;

    public FragmentSleepBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Two slots and no includes: the root and the button.
        Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 2, null, sViewsWithIds);
        this.btnWakeUp = (Button) bindings[1];
        this.mboundView0 = (LinearLayout) bindings[0];
        // Clears the root's layout tag once it has been matched.
        this.mboundView0.setTag(null);
        this.setRootTag(root);
        this.invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Marks the binding dirty and asks for a pass on a later frame rather than running it
            // now.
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
        // Variable id 4 is cast to SleepViewModel, so passing an object of another type here
        // throws ClassCastException.
        if (4 == variableId) {
            this.setViewmodel((SleepViewModel) variable);
            return true;
        }
        return false;
    }

    public void setViewmodel(@Nullable SleepViewModel Viewmodel) {
        // Replacing the view model does not mark the binding dirty.
        this.mViewmodel = Viewmodel;
    }

    @Nullable
    public SleepViewModel getViewmodel() {
        // Returns null until a view model has been set, or after null was set.
        return this.mViewmodel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // The pass has no view to update; resetting the flag is what makes hasPendingBindings
            // false again.
            mDirtyFlags = 0L;
        }
    }

    @NonNull
    public static FragmentSleepBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return (FragmentSleepBinding) DataBindingUtil.inflate(inflater, R.layout.fragment_sleep, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentSleepBinding bind(@NonNull View view) {
        // Builds the binding only for a root tagged as this layout; otherwise it throws with the
        // tag it found.
        if ("layout/fragment_sleep_0".equals(view.getTag())) {
            return new FragmentSleepBinding(DataBindingUtil.getDefaultComponent(), view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
