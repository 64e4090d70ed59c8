/*
 * Wraps the walkthrough-two layout, a LinearLayout root with a text view, six checkboxes and a
 * button, and makes each view a public field. The static inflate methods delegate to bind or to
 * DataBindingUtil, and both routes reach the constructor. The constructor maps nine slots out of
 * the view tree, clears the root tag and invalidates. invalidateAll, hasPendingBindings and
 * executeBindings share one long of dirty flags guarded by the instance lock. A
 * WalkThroughViewModel can be set and read back, but nothing here pushes its data into the views.
 */
package zalbeto.com.zalbeto.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import zalbeto.com.zalbeto.R;
import zalbeto.com.zalbeto.models.WalkThroughViewModel;

public class FragmentWalkThruTwoBinding extends ViewDataBinding {
    /**
     * Null since the layout includes no other layouts.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Gives the text at slot 1, checkboxes cb1 to cb6 at slots 2 to 7, and the button at slot
        // 8. Slot 0 is the root. The constructor's casts depend on these exact numbers.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.text1, 1);
        sViewsWithIds.put(R.id.cb1, 2);
        sViewsWithIds.put(R.id.cb2, 3);
        sViewsWithIds.put(R.id.cb3, 4);
        sViewsWithIds.put(R.id.cb4, 5);
        sViewsWithIds.put(R.id.cb5, 6);
        sViewsWithIds.put(R.id.cb6, 7);
        sViewsWithIds.put(R.id.btn_next, 8);
    }

    @NonNull
    public final Button btnNext;
    @NonNull
    public final CheckBox cb1;
    @NonNull
    public final CheckBox cb2;
    @NonNull
    public final CheckBox cb3;
    @NonNull
    public final CheckBox cb4;
    @NonNull
    public final CheckBox cb5;
    @NonNull
    public final CheckBox cb6;
    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    public final AppCompatTextView text1;
    @Nullable
    private WalkThroughViewModel mViewmodel;
    /**
     * Every bit is set until the constructor's invalidateAll sets it to 2. executeBindings brings
     * it to 0.
     */
    private long mDirtyFlags = -1L;

    public FragmentWalkThruTwoBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Nine slots: the root plus the eight mapped IDs. Changing the ID table without this count
        // would overflow or leave slots null.
        Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds);
        this.btnNext = (Button) bindings[8];
        this.cb1 = (CheckBox) bindings[2];
        this.cb2 = (CheckBox) bindings[3];
        this.cb3 = (CheckBox) bindings[4];
        this.cb4 = (CheckBox) bindings[5];
        this.cb5 = (CheckBox) bindings[6];
        this.cb6 = (CheckBox) bindings[7];
        this.mboundView0 = (LinearLayout) bindings[0];
        // Drops the root's layout tag after mapping, so bind on this view a second time fails the
        // tag check.
        this.mboundView0.setTag(null);
        this.text1 = (AppCompatTextView) bindings[1];
        this.setRootTag(root);
        // Ensures hasPendingBindings is true and a rebind is requested for the new instance.
        this.invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 2L;
        }

        this.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Reports pending from construction or any invalidateAll until executeBindings runs.
            return this.mDirtyFlags != 0L;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Id 4 is the only one accepted, cast to WalkThroughViewModel. A different id returns
        // false with no state change, and a wrong-typed value throws ClassCastException.
        if (4 == variableId) {
            this.setViewmodel((WalkThroughViewModel) variable);
        } else {
            variableSet = false;
        }

        return variableSet;
    }

    public void setViewmodel(@Nullable WalkThroughViewModel Viewmodel) {
        // Keeps the reference without setting a dirty bit or requesting a rebind, so the
        // checkboxes and text are unchanged by this call.
        this.mViewmodel = Viewmodel;
    }

    @Nullable
    public WalkThroughViewModel getViewmodel() {
        return this.mViewmodel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0L;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            // Copies and zeroes the flags as one locked step. An invalidateAll racing with this
            // either precedes the swap or leaves the flags at 2 for another pass.
            mDirtyFlags = 0L;
        }
    }

    @NonNull
    public static FragmentWalkThruTwoBinding inflate(@NonNull LayoutInflater inflater) {
        return FragmentWalkThruTwoBinding.inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentWalkThruTwoBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // No parent and no attach, so the root's layout params are not generated from a container.
        // bind then checks the tag.
        return bind(inflater.inflate(R.layout.fragment_walk_thru_two, null, false), bindingComponent);
    }

    @NonNull
    public static FragmentWalkThruTwoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return FragmentWalkThruTwoBinding.inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentWalkThruTwoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // The object DataBindingUtil returns for this layout is cast here; another binding class
        // would make the cast throw.
        return (FragmentWalkThruTwoBinding) DataBindingUtil.inflate(inflater, R.layout.fragment_walk_thru_two, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static FragmentWalkThruTwoBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentWalkThruTwoBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The _0 in the tag ties the root to slot 0. A mismatched or null tag throws, and the
        // message shows the tag found.
        if ("layout/fragment_walk_thru_two_0".equals(view.getTag())) {
            return new FragmentWalkThruTwoBinding(bindingComponent, view);
        } else {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
    }
}
