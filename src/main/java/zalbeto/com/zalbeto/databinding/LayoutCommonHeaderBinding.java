/*
 * Binds the layout_common_header layout. It maps the ConstraintLayout root and three id-tagged
 * views in one walk of the tree and exposes the three tagged views as public fields. An int
 * header-layout value can be set by variable id or by setter and read back. executeBindings only
 * clears the pending flags. Instances come from inflate or bind, and both paths end in the
 * tag-checked constructor, which attaches the binding to the root and schedules a first pass.
 */
package zalbeto.com.zalbeto.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.AppCompatImageView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import zalbeto.com.zalbeto.R;

public class LayoutCommonHeaderBinding extends ViewDataBinding {
    @Nullable
    private static final IncludedLayouts sIncludes;
    /**
     * Gives each header view id its slot in the mapped array: settings icon 1, disconnect text 2,
     * power icon 3. Slot 0 is the root.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @Nullable
    private int mHeaderLayout;
    @NonNull
    public final AppCompatImageView ivPowerOff;
    @NonNull
    public final AppCompatImageView ivSetting;
    @NonNull
    private final ConstraintLayout mboundView0;
    /**
     * Starts at -1, meaning everything is pending, until invalidateAll in the constructor sets it
     * to 2.
     */
    private long mDirtyFlags = -1;
    @NonNull
    public final TextView tvDisconnect;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.iv_setting, 1);
        sViewsWithIds.put(R.id.tv_disconnect, 2);
        sViewsWithIds.put(R.id.iv_power_off, 3);
    }

    public LayoutCommonHeaderBinding(@NonNull final DataBindingComponent bindingComponent, @NonNull final View root) {
        super(bindingComponent, root, 0);
        // Allocates 4 slots, one more than the highest index in sViewsWithIds; the root fills slot
        // 0.
        final Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 4, LayoutCommonHeaderBinding.sIncludes, LayoutCommonHeaderBinding.sViewsWithIds);
        this.ivPowerOff = (AppCompatImageView) bindings[3];
        this.ivSetting = (AppCompatImageView) bindings[1];
        // The root is kept privately, and its marker tag is cleared once mapping is done so that
        // setRootTag can store this binding on it.
        this.mboundView0 = (ConstraintLayout) bindings[0];
        ((ViewGroup) this.mboundView0).setTag((Object) null);
        this.tvDisconnect = (TextView) bindings[2];
        this.setRootTag(root);
        this.invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // A nonzero value here makes hasPendingBindings return true until executeBindings
            // zeroes it.
            this.mDirtyFlags = 2L;
        }
        this.requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0L;
        }
    }

    /**
     * Accepts only variable id 2. The value must be a non-null Integer: a null throws
     * NullPointerException when unboxed, and any other type throws ClassCastException. Other ids
     * return false and store nothing.
     */
    public boolean setVariable(final int variableId, @Nullable final Object variable) {
        boolean variableSet = true;
        if (2 == variableId) {
            this.setHeaderLayout((Integer) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * Stores the value without marking anything pending or requesting a rebind.
     */
    public void setHeaderLayout(final int HeaderLayout) {
        this.mHeaderLayout = HeaderLayout;
    }

    public int getHeaderLayout() {
        return this.mHeaderLayout;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Swaps the flags to 0 under the lock; no view is written during this pass.
            final long dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
    }

    @NonNull
    public static LayoutCommonHeaderBinding inflate(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup root, final boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static LayoutCommonHeaderBinding inflate(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup root, final boolean attachToRoot, @Nullable final DataBindingComponent bindingComponent) {
        // Delegates to DataBindingUtil, which inflates the header layout, attaches it to root only
        // if attachToRoot is true, and returns its binding.
        return (LayoutCommonHeaderBinding) DataBindingUtil.inflate(inflater, R.layout.layout_common_header, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static LayoutCommonHeaderBinding inflate(@NonNull final LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static LayoutCommonHeaderBinding inflate(@NonNull final LayoutInflater inflater, @Nullable final DataBindingComponent bindingComponent) {
        // Inflates detached, with a null parent and no attach, then applies the same tag check as
        // bind.
        return bind(inflater.inflate(R.layout.layout_common_header, (ViewGroup) null, false), bindingComponent);
    }

    @NonNull
    public static LayoutCommonHeaderBinding bind(@NonNull final View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static LayoutCommonHeaderBinding bind(@NonNull final View view, @Nullable final DataBindingComponent bindingComponent) {
        // For example, a view inflated from layout_main_header carries a different marker tag and
        // is rejected here with RuntimeException.
        if (!"layout/layout_common_header_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new LayoutCommonHeaderBinding(bindingComponent, view);
    }

    @Override
    protected boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
        // No observable fields are registered, so changes never trigger a rebind through this
        // path.
        return false;
    }
}
