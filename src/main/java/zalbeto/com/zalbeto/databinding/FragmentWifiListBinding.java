/*
 * Binds the fragment_wifi_list layout to a Java object. It finds the root and six id-tagged views
 * in a single walk of the inflated tree and exposes each one as a final field. A WifiListViewModel
 * can be stored through setVariable or setViewmodel and read back. executeBindings only clears the
 * pending flags and writes nothing into the views. Every instance comes from inflate or bind, and
 * bind rejects any view that does not carry this layout's marker tag. The constructor then
 * attaches the binding to the root and schedules a first binding pass.
 */
package zalbeto.com.zalbeto.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.AppCompatTextView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import zalbeto.com.zalbeto.R;
import zalbeto.com.zalbeto.models.WifiListViewModel;

public class FragmentWifiListBinding extends ViewDataBinding {
    @Nullable
    private static final IncludedLayouts sIncludes;
    /**
     * Maps each view resource id to its slot in the array that mapBindings returns. Slot 0 is
     * reserved for the root, so the six ids take slots 1 to 6.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    public final Button btnNext;
    @NonNull
    public final AppCompatImageView ivWifiSignal;
    @NonNull
    private final LinearLayout mboundView0;
    @Nullable
    private WifiListViewModel mViewmodel;
    /**
     * Starts at -1 so every bit reads as pending until the constructor's invalidateAll replaces it
     * with 2.
     */
    private long mDirtyFlags = -1;
    @NonNull
    public final RelativeLayout rlSpinner;
    @NonNull
    public final AppCompatSpinner spinnerWifiList;
    @NonNull
    public final AppCompatTextView tvConnect;
    @NonNull
    public final AppCompatTextView tvStepOne;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.iv_wifi_signal, 1);
        sViewsWithIds.put(R.id.tv_step_one, 2);
        sViewsWithIds.put(R.id.rl_spinner, 3);
        sViewsWithIds.put(R.id.spinner_wifi_list, 4);
        sViewsWithIds.put(R.id.tv_connect, 5);
        sViewsWithIds.put(R.id.btn_next, 6);
    }

    public FragmentWifiListBinding(@NonNull final DataBindingComponent bindingComponent, @NonNull final View root) {
        super(bindingComponent, root, 0);
        // Fills a 7-element array in one walk of root: the root goes at index 0, and each view
        // whose id is in sViewsWithIds goes at its mapped index. The size must stay one more than
        // the highest index in that map.
        final Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 7, FragmentWifiListBinding.sIncludes, FragmentWifiListBinding.sViewsWithIds);
        this.btnNext = (Button) bindings[6];
        this.ivWifiSignal = (AppCompatImageView) bindings[1];
        // Once the views are mapped, the root's layout marker tag is cleared, and setRootTag then
        // stores this binding on the root. This lets library lookups from the view, such as
        // DataBindingUtil.getBinding, find it.
        this.mboundView0 = (LinearLayout) bindings[0];
        ((ViewGroup) this.mboundView0).setTag((Object) null);
        this.rlSpinner = (RelativeLayout) bindings[3];
        this.spinnerWifiList = (AppCompatSpinner) bindings[4];
        this.tvConnect = (AppCompatTextView) bindings[5];
        this.tvStepOne = (AppCompatTextView) bindings[2];
        this.setRootTag(root);
        // Marks everything pending and asks for a rebind, so executeBindings runs once for the new
        // view tree.
        this.invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // 2 is the invalidate-all bit. Any nonzero value keeps hasPendingBindings true until
            // executeBindings resets the flags to 0.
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
     * Routes a value by its binding variable id. 4 is the only id accepted here; any other id
     * returns false so the caller knows nothing was stored. Passing a non-WifiListViewModel object
     * with id 4 throws ClassCastException.
     */
    public boolean setVariable(final int variableId, @Nullable final Object variable) {
        boolean variableSet = true;
        if (4 == variableId) {
            this.setViewmodel((WifiListViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * Stores the reference only; it sets no pending bit and requests no rebind.
     */
    public void setViewmodel(@Nullable final WifiListViewModel Viewmodel) {
        this.mViewmodel = Viewmodel;
    }

    @Nullable
    public WifiListViewModel getViewmodel() {
        return this.mViewmodel;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Reads and zeroes the flags under the same lock that invalidateAll uses. An
            // invalidation that arrives after this point therefore leaves a fresh nonzero value
            // for the next pass.
            final long dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
    }

    @NonNull
    public static FragmentWifiListBinding inflate(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup root, final boolean attachToRoot) {
        // Same as the four-argument form, using the library's default binding component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentWifiListBinding inflate(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup root, final boolean attachToRoot, @Nullable final DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates the layout, attaches it to root only when attachToRoot is true,
        // and returns the binding for that layout, cast to this type.
        return (FragmentWifiListBinding) DataBindingUtil.inflate(inflater, R.layout.fragment_wifi_list, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static FragmentWifiListBinding inflate(@NonNull final LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentWifiListBinding inflate(@NonNull final LayoutInflater inflater, @Nullable final DataBindingComponent bindingComponent) {
        // Inflates with no parent, so the new root is detached, and then passes it through bind's
        // tag check.
        return bind(inflater.inflate(R.layout.fragment_wifi_list, (ViewGroup) null, false), bindingComponent);
    }

    @NonNull
    public static FragmentWifiListBinding bind(@NonNull final View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentWifiListBinding bind(@NonNull final View view, @Nullable final DataBindingComponent bindingComponent) {
        // The tag must equal this layout's marker exactly. A null tag, or a view inflated from
        // another layout, throws before any field is assigned.
        if (!"layout/fragment_wifi_list_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentWifiListBinding(bindingComponent, view);
    }

    @Override
    protected boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
        // No observable fields are tracked, so field-change callbacks never request a rebind.
        return false;
    }
}
