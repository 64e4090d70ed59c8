/*
 * Turns the main activity's view tree into typed fields once, in the constructor, and keeps the
 * two header bindings in step with it. Invalidating, checking for pending work and running a
 * binding pass each reach both headers. The layout has no variables, so its own pass only clears
 * the flag and then runs the children.
 */
package zalbeto.com.zalbeto.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import zalbeto.com.zalbeto.R;

/**
 * Binding of activity_main: the two included headers (slots 1 and 2) and the fragment container.
 */
public class ActivityMainBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(4);
        // Slot 0 holds two include tags whose bindings go to slots 1 and 2, matched by position
        // across the name, index and layout arrays.
        sIncludes.setIncludes(0, new String[]{"layout_main_header", "layout_common_header"},
                new int[]{1, 2}, new int[]{R.layout.layout_main_header, R.layout.layout_common_header});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.container, 3);
    }

    @NonNull
    public final LayoutCommonHeaderBinding commonHeader;
    @NonNull
    public final FrameLayout container;
    @NonNull
    public final LayoutMainHeaderBinding mainHeader;
    @NonNull
    private final LinearLayout mboundView0;
    private long mDirtyFlags = -1L;

    public ActivityMainBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Fills a 4-slot array: the root at 0, the header bindings at 1 and 2, and the view with
        // id container at 3.
        Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.commonHeader = (LayoutCommonHeaderBinding) bindings[2];
        // Makes this binding the header's container, so the header's own rebind requests are
        // routed through this binding.
        this.setContainedBinding(this.commonHeader);
        this.container = (FrameLayout) bindings[3];
        this.mainHeader = (LayoutMainHeaderBinding) bindings[1];
        this.setContainedBinding(this.mainHeader);
        this.mboundView0 = (LinearLayout) bindings[0];
        // Clears the root's layout tag, the one bind() checks.
        this.mboundView0.setTag(null);
        this.setRootTag(root);
        this.invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // One bit is enough because the layout binds no expressions of its own.
            this.mDirtyFlags = 1L;
        }
        mainHeader.invalidateAll();
        commonHeader.invalidateAll();
        this.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0L) {
                return true;
            }
        }
        // This line runs only when this binding's own flag is clear; pending work in either header
        // still counts.
        return mainHeader.hasPendingBindings() || commonHeader.hasPendingBindings();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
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
        // Runs the headers' pending bindings now, inside this pass, instead of waiting for their
        // own passes.
        executeBindingsOn(mainHeader);
        executeBindingsOn(commonHeader);
    }

    @NonNull
    public static ActivityMainBinding bind(@NonNull View view) {
        // Only a root that still carries this layout's tag is accepted; any other view throws.
        if ("layout/activity_main_0".equals(view.getTag())) {
            return new ActivityMainBinding(DataBindingUtil.getDefaultComponent(), view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
