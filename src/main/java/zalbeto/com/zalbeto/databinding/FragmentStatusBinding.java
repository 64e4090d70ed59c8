/*
 * Takes the conversation screen's views out of its tree once, in the constructor, and publishes
 * them as typed fields for the fragment to drive directly. These include a PushToTalkButton and
 * two plain View fields. The view model set through setVariable is only held, and invalidation and
 * the binding pass deal with the dirty flag alone.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import zalbeto.com.zalbeto.R;
import zalbeto.com.zalbeto.models.StatusViewModel;
import zalbeto.com.zalbeto.walkietalkielib.PushToTalkButton;

/**
 * Holds the views of fragment_status, the conversation screen, by id.
 */
public class FragmentStatusBinding extends ViewDataBinding {
    @Nullable
    private static final IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    public final Button btnMute;
    @NonNull
    public final Button btnUnMute;
    @NonNull
    public final Button btnWakeUp;
    @NonNull
    public final PushToTalkButton ivFriendNetwork;
    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    public final RelativeLayout rlWakeUp;
    @NonNull
    public final TextView tvStatus;
    @NonNull
    public final TextView tvWalkthroughOne;
    @NonNull
    public final View viewLeft;
    @NonNull
    public final View viewRight;
    @Nullable
    private StatusViewModel mViewmodel;
    private long mDirtyFlags = -1L;

    static {
        // Nine ids are mapped to slots 1 to 9; changing one here means the matching cast in the
        // constructor must change too.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tv_walkthrough_one, 1);
        sViewsWithIds.put(R.id.view_left, 2);
        sViewsWithIds.put(R.id.tv_status, 3);
        sViewsWithIds.put(R.id.view_right, 4);
        sViewsWithIds.put(R.id.iv_friend_network, 5);
        sViewsWithIds.put(R.id.rl_wake_up, 6);
        sViewsWithIds.put(R.id.btn_wake_up, 7);
        sViewsWithIds.put(R.id.btn_mute, 8);
        sViewsWithIds.put(R.id.btn_un_mute, 9);
    }

    public FragmentStatusBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Ten slots: the root at 0 plus the nine id-mapped views.
        Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds);
        this.mboundView0 = (LinearLayout) bindings[0];
        // Drops the root's layout tag after it has served bind().
        this.mboundView0.setTag(null);
        this.tvWalkthroughOne = (TextView) bindings[1];
        // Kept as plain View, so only View methods are available on viewLeft and viewRight without
        // a cast.
        this.viewLeft = (View) bindings[2];
        this.tvStatus = (TextView) bindings[3];
        this.viewRight = (View) bindings[4];
        // Cast to the custom PushToTalkButton, so the layout must use that class at this id or
        // construction fails.
        this.ivFriendNetwork = (PushToTalkButton) bindings[5];
        this.rlWakeUp = (RelativeLayout) bindings[6];
        this.btnWakeUp = (Button) bindings[7];
        this.btnMute = (Button) bindings[8];
        this.btnUnMute = (Button) bindings[9];
        this.setRootTag(root);
        this.invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Written under the same lock that hasPendingBindings and executeBindings use.
            this.mDirtyFlags = 2L;
        }
        this.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any non-zero flag, including the initial -1, counts as pending.
            return this.mDirtyFlags != 0L;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Only id 4 is handled, by casting to StatusViewModel; a wrong object type throws
        // ClassCastException.
        if (4 == variableId) {
            this.setViewmodel((StatusViewModel) variable);
            return true;
        }
        return false;
    }

    public void setViewmodel(@Nullable StatusViewModel Viewmodel) {
        // Holds the view model without marking anything dirty.
        this.mViewmodel = Viewmodel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Only the flag is reset; no view is written.
            mDirtyFlags = 0L;
        }
    }

    @NonNull
    public static FragmentStatusBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Inflates fragment_status with the default component and returns it as this binding.
        return (FragmentStatusBinding) DataBindingUtil.inflate(inflater, R.layout.fragment_status, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentStatusBinding bind(@NonNull View view) {
        // Throws for a view not tagged as this layout's root.
        if ("layout/fragment_status_0".equals(view.getTag())) {
            return new FragmentStatusBinding(DataBindingUtil.getDefaultComponent(), view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
