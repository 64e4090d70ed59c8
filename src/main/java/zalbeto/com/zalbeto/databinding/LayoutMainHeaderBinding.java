/*
 * Binds the layout_main_header layout. The RelativeLayout root and twelve id-tagged views are
 * found in one walk and exposed as public fields, among them the logo, the power, settings and
 * bars icons, a call-status panel, and several status texts. Unlike most of the other header and
 * section bindings, the root itself is also public, as rlMainHeader. An int header-layout value
 * can be set and read. executeBindings writes nothing to the views. Creation goes through inflate
 * or bind, where the view's marker tag is checked before construction.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import zalbeto.com.zalbeto.R;

public class LayoutMainHeaderBinding extends ViewDataBinding {
    @Nullable
    private static final IncludedLayouts sIncludes;
    /**
     * Gives each of the twelve view ids a slot from 1 to 12 in the mapped array; slot 0 is the
     * root. Adding a view means adding an entry here and growing the array size passed to
     * mapBindings.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @Nullable
    private int mHeaderLayout;
    @NonNull
    public final ImageView ivBars;
    @NonNull
    public final ImageView ivPowerOff;
    @NonNull
    public final ImageView ivSettings;
    @NonNull
    public final LinearLayout llInfo;
    @NonNull
    public final ImageView logo;
    @NonNull
    public final RelativeLayout rlMainHeader;
    /**
     * -1 marks every bit as pending until the constructor's invalidateAll sets the single
     * invalidate-all bit, 2.
     */
    private long mDirtyFlags = -1;
    @NonNull
    public final RelativeLayout rlCallStatus;
    @NonNull
    public final TextView tvMicMode;
    @NonNull
    public final TextView tvSpeakMode;
    @NonNull
    public final TextView tvStatusBar;
    @NonNull
    public final TextView tvTapToDisconnect;
    @NonNull
    public final TextView tvUsername;
    @NonNull
    public final TextView tvWifiStatus;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.logo, 1);
        sViewsWithIds.put(R.id.iv_power_off, 2);
        sViewsWithIds.put(R.id.iv_settings, 3);
        sViewsWithIds.put(R.id.iv_bars, 4);
        sViewsWithIds.put(R.id.rl_call_status, 5);
        sViewsWithIds.put(R.id.tv_status_bar, 6);
        sViewsWithIds.put(R.id.tv_tap_to_disconnect, 7);
        sViewsWithIds.put(R.id.ll_info, 8);
        sViewsWithIds.put(R.id.tv_username, 9);
        sViewsWithIds.put(R.id.tv_wifi_status, 10);
        sViewsWithIds.put(R.id.tv_speak_mode, 11);
        sViewsWithIds.put(R.id.tv_mic_mode, 12);
    }

    public LayoutMainHeaderBinding(@NonNull final DataBindingComponent bindingComponent, @NonNull final View root) {
        super(bindingComponent, root, 0);
        // Requests 13 slots, the root plus the twelve mapped ids. A smaller size would leave the
        // higher-indexed views, such as tvMicMode at 12, without a slot.
        final Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 13, LayoutMainHeaderBinding.sIncludes, LayoutMainHeaderBinding.sViewsWithIds);
        // Each cast must match the view class declared in the layout; a mismatch throws
        // ClassCastException during construction.
        this.ivBars = (ImageView) bindings[4];
        this.ivPowerOff = (ImageView) bindings[2];
        this.ivSettings = (ImageView) bindings[3];
        this.llInfo = (LinearLayout) bindings[8];
        this.logo = (ImageView) bindings[1];
        this.rlCallStatus = (RelativeLayout) bindings[5];
        // The root comes from slot 0, and its marker tag is cleared so that setRootTag can attach
        // this binding to it.
        this.rlMainHeader = (RelativeLayout) bindings[0];
        ((ViewGroup) this.rlMainHeader).setTag((Object) null);
        this.tvMicMode = (TextView) bindings[12];
        this.tvSpeakMode = (TextView) bindings[11];
        this.tvStatusBar = (TextView) bindings[6];
        this.tvTapToDisconnect = (TextView) bindings[7];
        this.tvUsername = (TextView) bindings[9];
        this.tvWifiStatus = (TextView) bindings[10];
        this.setRootTag(root);
        // Queues the first executeBindings pass; until it runs, hasPendingBindings returns true.
        this.invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // 2 is the invalidate-all bit that executeBindings later clears to 0.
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
     * Variable id 2 is the only id accepted. The value is unboxed from Integer, so a null throws
     * NullPointerException, a non-Integer throws ClassCastException, and other ids return false.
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
     * Assigns the field only; no pending bit is set and no rebind is scheduled.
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
            // Takes and zeroes the flags together under the lock, so hasPendingBindings returns
            // false once this pass has run.
            final long dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
    }

    @NonNull
    public static LayoutMainHeaderBinding inflate(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup root, final boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static LayoutMainHeaderBinding inflate(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup root, final boolean attachToRoot, @Nullable final DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates layout_main_header under root, attaching it only when
        // attachToRoot is true, and returns the matching binding.
        return (LayoutMainHeaderBinding) DataBindingUtil.inflate(inflater, R.layout.layout_main_header, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static LayoutMainHeaderBinding inflate(@NonNull final LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static LayoutMainHeaderBinding inflate(@NonNull final LayoutInflater inflater, @Nullable final DataBindingComponent bindingComponent) {
        // Inflates with a null parent and no attach, so the caller must add the returned root to a
        // parent itself.
        return bind(inflater.inflate(R.layout.layout_main_header, (ViewGroup) null, false), bindingComponent);
    }

    @NonNull
    public static LayoutMainHeaderBinding bind(@NonNull final View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static LayoutMainHeaderBinding bind(@NonNull final View view, @Nullable final DataBindingComponent bindingComponent) {
        // A null tag, or the tag of any other layout, fails the check and throws RuntimeException.
        if (!"layout/layout_main_header_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new LayoutMainHeaderBinding(bindingComponent, view);
    }

    @Override
    protected boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
        // Returns false because no observable fields are tracked, so no rebind follows.
        return false;
    }
}
