/*
 * Binds a layout whose only mapped view is its root ScrollView. There are no variables or
 * expressions, so the dirty flag only records that a binding pass is owed, and the pass just
 * clears it.
 */
package zalbeto.com.zalbeto.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import zalbeto.com.zalbeto.R;

/**
 * Binding of fragment_help, a scrolling help text; no view is taken by id.
 */
public class FragmentHelpBinding extends ViewDataBinding {
    @NonNull
    private final ScrollView mboundView0;
    private long mDirtyFlags = -1L;

    public FragmentHelpBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // One slot, no includes and no id list, so only the root is looked up.
        Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 1, null, null);
        this.mboundView0 = (ScrollView) bindings[0];
        this.mboundView0.setTag(null);
        this.setRootTag(root);
        // Leaves the flag set, so a first pass is scheduled even though it changes nothing
        // visible.
        this.invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1L;
        }
        this.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Read under the same lock that invalidateAll and executeBindings use to write the
            // flag.
            return this.mDirtyFlags != 0L;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Every id is refused, which tells callers that this layout declares no variables.
        return false;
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
    public static FragmentHelpBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Inflates fragment_help and lets DataBindingUtil choose this class for it, passing the
        // default component.
        return (FragmentHelpBinding) DataBindingUtil.inflate(inflater, R.layout.fragment_help, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentHelpBinding bind(@NonNull View view) {
        // A root without this exact layout tag throws instead of being bound.
        if ("layout/fragment_help_0".equals(view.getTag())) {
            return new FragmentHelpBinding(DataBindingUtil.getDefaultComponent(), view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
