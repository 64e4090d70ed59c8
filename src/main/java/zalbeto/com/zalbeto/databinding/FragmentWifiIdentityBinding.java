/*
 * Wraps the Wi-Fi identity layout, a LinearLayout root holding an image, a text view, a
 * RelativeLayout, an EditText and a button, and exposes each as a field. The static inflate and
 * bind methods both end in the constructor. The constructor maps six slots from the view tree,
 * clears the root's tag and invalidates. A dirty-flag long under the instance lock links
 * invalidateAll, hasPendingBindings and executeBindings. The held WifiIdentityViewModel is stored
 * and returned but is not applied to any view here.
 */
package zalbeto.com.zalbeto.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import zalbeto.com.zalbeto.R;
import zalbeto.com.zalbeto.models.WifiIdentityViewModel;

public class FragmentWifiIdentityBinding extends ViewDataBinding {
    /**
     * Null because there are no included layouts to resolve.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Places the image at slot 1, the text at 2, the RelativeLayout at 3, the EditText at 4
        // and the button at 5. The root is at slot 0, and the constructor's casts rely on this
        // order.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.iv_wifi_signal, 1);
        sViewsWithIds.put(R.id.tv_step_one, 2);
        sViewsWithIds.put(R.id.rl_spinner, 3);
        sViewsWithIds.put(R.id.et_identify_name, 4);
        sViewsWithIds.put(R.id.btn_next, 5);
    }

    @NonNull
    public final Button btnNext;
    @NonNull
    public final EditText etIdentifyName;
    @NonNull
    public final AppCompatImageView ivWifiSignal;
    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    public final RelativeLayout rlSpinner;
    @NonNull
    public final AppCompatTextView tvStepOne;
    @Nullable
    private WifiIdentityViewModel mViewmodel;
    /**
     * Starts with every bit set. It is 2 after the constructor's invalidateAll and 0 after
     * executeBindings.
     */
    private long mDirtyFlags = -1L;

    public FragmentWifiIdentityBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Six slots: the root and the five mapped IDs.
        Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.btnNext = (Button) bindings[5];
        this.etIdentifyName = (EditText) bindings[4];
        this.ivWifiSignal = (AppCompatImageView) bindings[1];
        this.mboundView0 = (LinearLayout) bindings[0];
        // Clears the root's layout tag after it is read, so binding the same root again fails in
        // bind.
        this.mboundView0.setTag(null);
        this.rlSpinner = (RelativeLayout) bindings[3];
        this.tvStepOne = (AppCompatTextView) bindings[2];
        this.setRootTag(root);
        // Marks the new binding dirty and requests a first rebind.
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
            // True while any flag bit is set, meaning from construction or invalidateAll until
            // executeBindings.
            return this.mDirtyFlags != 0L;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Accepts only id 4 and casts the value to WifiIdentityViewModel, so the wrong type throws
        // ClassCastException. Any other id returns false and changes nothing.
        if (4 == variableId) {
            this.setViewmodel((WifiIdentityViewModel) variable);
        } else {
            variableSet = false;
        }

        return variableSet;
    }

    public void setViewmodel(@Nullable WifiIdentityViewModel Viewmodel) {
        // Only stores the reference. No flag is set and no rebind is requested, so the EditText
        // and other views are not updated by this call.
        this.mViewmodel = Viewmodel;
    }

    @Nullable
    public WifiIdentityViewModel getViewmodel() {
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
            // Swapping the flags to 0 under the lock keeps a concurrent invalidateAll from being
            // lost: it either comes first or leaves 2 pending.
            mDirtyFlags = 0L;
        }
    }

    @NonNull
    public static FragmentWifiIdentityBinding inflate(@NonNull LayoutInflater inflater) {
        return FragmentWifiIdentityBinding.inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentWifiIdentityBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflated with a null parent and attach false, so the root gets no container layout
        // params. The tag is checked in bind.
        return bind(inflater.inflate(R.layout.fragment_wifi_identity, null, false), bindingComponent);
    }

    @NonNull
    public static FragmentWifiIdentityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return FragmentWifiIdentityBinding.inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentWifiIdentityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // The result of DataBindingUtil.inflate is cast to this class and would throw if that
        // layout mapped to another binding.
        return (FragmentWifiIdentityBinding) DataBindingUtil.inflate(inflater, R.layout.fragment_wifi_identity, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static FragmentWifiIdentityBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentWifiIdentityBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The _0 suffix marks the root as slot 0. Any other or null tag throws, and the message
        // includes the tag that was found.
        if ("layout/fragment_wifi_identity_0".equals(view.getTag())) {
            return new FragmentWifiIdentityBinding(bindingComponent, view);
        } else {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
    }
}
