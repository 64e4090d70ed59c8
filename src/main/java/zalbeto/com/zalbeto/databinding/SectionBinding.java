/*
 * Binds the section layout: a RelativeLayout root holding a single id-tagged text view, which is
 * exposed as sectionText. This binding holds no variables, so executeBindings only clears the
 * pending flags, and callers set the text on the view directly. Instances are created by inflate
 * or bind, which verify the section marker tag and then construct the binding. The constructor
 * attaches the binding to the root and schedules a first pass.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import zalbeto.com.zalbeto.R;

public class SectionBinding extends ViewDataBinding {
    @Nullable
    private static final IncludedLayouts sIncludes;
    /**
     * Maps the one text id to slot 1; slot 0 is the root.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    private final RelativeLayout mboundView0;
    /**
     * -1 marks everything pending until the constructor's invalidateAll sets the flags to 1.
     */
    private long mDirtyFlags = -1;
    @NonNull
    public final TextView sectionText;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.section_text, 1);
    }

    public SectionBinding(@NonNull final DataBindingComponent bindingComponent, @NonNull final View root) {
        super(bindingComponent, root, 0);
        // Allocates 2 slots, the root and the section text, which is the highest mapped index plus
        // one.
        final Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 2, SectionBinding.sIncludes, SectionBinding.sViewsWithIds);
        // The root's marker tag is cleared after mapping so that setRootTag can store this binding
        // on it.
        this.mboundView0 = (RelativeLayout) bindings[0];
        ((ViewGroup) this.mboundView0).setTag((Object) null);
        this.sectionText = (TextView) bindings[1];
        this.setRootTag(root);
        this.invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // With no variables to own lower bits, the invalidate-all bit here is 1.
            this.mDirtyFlags = 1L;
        }
        this.requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0L;
        }
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Zeroing the flags is this method's only effect; hasPendingBindings then returns
            // false.
            final long dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
    }

    @NonNull
    public static SectionBinding inflate(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup root, final boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static SectionBinding inflate(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup root, final boolean attachToRoot, @Nullable final DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates the section layout and attaches it to root only if attachToRoot
        // is true.
        return (SectionBinding) DataBindingUtil.inflate(inflater, R.layout.section, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static SectionBinding inflate(@NonNull final LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static SectionBinding inflate(@NonNull final LayoutInflater inflater, @Nullable final DataBindingComponent bindingComponent) {
        // Inflates without a parent and then runs the tag check in bind.
        return bind(inflater.inflate(R.layout.section, (ViewGroup) null, false), bindingComponent);
    }

    @NonNull
    public static SectionBinding bind(@NonNull final View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static SectionBinding bind(@NonNull final View view, @Nullable final DataBindingComponent bindingComponent) {
        // A null tag, or a view from another layout, makes the check fail and throws
        // RuntimeException.
        if (!"layout/section_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new SectionBinding(bindingComponent, view);
    }

    @Override
    protected boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
        // No fields are observed, so this never asks for a rebind.
        return false;
    }

    /**
     * Returns true for any id and any value without storing anything.
     */
    public boolean setVariable(final int variableId, @Nullable final Object variable) {
        return true;
    }
}
