/*
 * Maps the user list screen's root, list, fast scroller and push-to-talk button into fields. It is
 * the one binding here whose pass writes a view: rvUserList gets the view model's adapter. Two
 * dirty bits drive that pass, 0x1 from setViewmodel and 0x2 from invalidateAll, and either one
 * makes the next pass set the adapter.
 */
package zalbeto.com.zalbeto.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.viethoa.RecyclerViewFastScroller;

import zalbeto.com.zalbeto.R;
import zalbeto.com.zalbeto.models.UserListViewModel;
import zalbeto.com.zalbeto.walkietalkielib.PushToTalkButton;

/**
 * Binding of fragment_user_list. Setting the view model attaches its adapter to rvUserList on the
 * next binding pass.
 */
public class FragmentUserListBinding extends ViewDataBinding {
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Ids for the list, scroller and button go to slots 1 to 3; slot 0 is the root.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.rv_user_list, 1);
        sViewsWithIds.put(R.id.fast_scroller, 2);
        sViewsWithIds.put(R.id.btn_ptt, 3);
    }

    @NonNull
    public final PushToTalkButton btnPtt;
    @NonNull
    public final RecyclerViewFastScroller fastScroller;
    @NonNull
    private final RelativeLayout mboundView0;
    @NonNull
    public final RecyclerView rvUserList;
    @Nullable
    private UserListViewModel mViewmodel;
    private long mDirtyFlags = -1L;

    public FragmentUserListBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 4, null, sViewsWithIds);
        this.btnPtt = (PushToTalkButton) bindings[3];
        this.fastScroller = (RecyclerViewFastScroller) bindings[2];
        this.mboundView0 = (RelativeLayout) bindings[0];
        // Clears the root's layout tag that bind() matched.
        this.mboundView0.setTag(null);
        this.rvUserList = (RecyclerView) bindings[1];
        this.setRootTag(root);
        this.invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Replaces the flag with 0x2 and drops a pending 0x1, which changes nothing because
            // both bits lead to the same adapter update.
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
        if (4 == variableId) {
            this.setViewmodel((UserListViewModel) variable);
            return true;
        }
        return false;
    }

    public void setViewmodel(@Nullable UserListViewModel Viewmodel) {
        this.mViewmodel = Viewmodel;
        synchronized (this) {
            // ORs in 0x1 so a pending full invalidation is kept; for example, 0x2 becomes 0x3.
            this.mDirtyFlags |= 0x1L;
        }
        // Tells callbacks registered on this binding that property id 4 changed.
        this.notifyPropertyChanged(4);
        // Schedules the pass that pushes the new adapter; the list does not change until that pass
        // runs.
        super.requestRebind();
    }

    @Nullable
    public UserListViewModel getViewmodel() {
        return this.mViewmodel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Copies and clears the flag in one locked step, so a view model set while the pass
            // runs leaves 0x1 for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }
        UserListViewModel viewmodel = mViewmodel;
        // Either bit is enough. After invalidateAll the copy is 0x2, and 0x2 & 0x3 = 0x2. After
        // setViewmodel alone the copy is 0x1. Only 0 skips the update.
        if ((dirtyFlags & 0x3L) != 0L) {
            // With no view model the adapter is set to null, which leaves the list empty.
            this.rvUserList.setAdapter(viewmodel != null ? viewmodel.adapter : null);
        }
    }

    @NonNull
    public static FragmentUserListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return (FragmentUserListBinding) DataBindingUtil.inflate(inflater, R.layout.fragment_user_list, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentUserListBinding bind(@NonNull View view) {
        // Any root not tagged as this layout makes this throw.
        if ("layout/fragment_user_list_0".equals(view.getTag())) {
            return new FragmentUserListBinding(DataBindingUtil.getDefaultComponent(), view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
