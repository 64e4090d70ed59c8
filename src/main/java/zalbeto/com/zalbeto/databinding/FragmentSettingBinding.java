/*
 * Finds the settings screen's controls by id once, in the constructor, and exposes them as typed
 * public fields for the fragment to wire up by hand. A view model can be stored through
 * setVariable or setViewmodel. The binding pass only clears the dirty flag.
 */
package zalbeto.com.zalbeto.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.SwitchCompat;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import zalbeto.com.zalbeto.R;
import zalbeto.com.zalbeto.models.SettingViewModel;

/**
 * Holds the views of fragment_setting by id.
 */
public class FragmentSettingBinding extends ViewDataBinding {
    @Nullable
    private static final IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    public final Button btnHelp;
    @NonNull
    public final Button btnSave;
    @NonNull
    public final EditText etUsername;
    @NonNull
    private final ScrollView mboundView0;
    @NonNull
    public final SwitchCompat scVolume;
    @NonNull
    public final AppCompatSpinner spinnerMode;
    @NonNull
    public final AppCompatSpinner spinnerWifiList;
    @NonNull
    public final TextView tvIpAddress;
    @NonNull
    public final TextView tvWifiStatus;
    @Nullable
    private SettingViewModel mViewmodel;
    private long mDirtyFlags = -1L;

    static {
        // Each id maps to a fixed slot from 1 to 8; slot 0 is the root, which needs no id.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.et_username, 1);
        sViewsWithIds.put(R.id.tv_ip_address, 2);
        sViewsWithIds.put(R.id.spinner_wifi_list, 3);
        sViewsWithIds.put(R.id.tv_wifi_status, 4);
        sViewsWithIds.put(R.id.spinner_mode, 5);
        sViewsWithIds.put(R.id.sc_volume, 6);
        sViewsWithIds.put(R.id.btn_save, 7);
        sViewsWithIds.put(R.id.btn_help, 8);
    }

    public FragmentSettingBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // The array length 9 is the root plus the eight id-mapped views; each field below casts
        // its slot to the widget type the layout uses.
        Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds);
        this.mboundView0 = (ScrollView) bindings[0];
        // Removes the layout tag that bind() looked for from the root.
        this.mboundView0.setTag(null);
        this.etUsername = (EditText) bindings[1];
        this.tvIpAddress = (TextView) bindings[2];
        this.spinnerWifiList = (AppCompatSpinner) bindings[3];
        this.tvWifiStatus = (TextView) bindings[4];
        this.spinnerMode = (AppCompatSpinner) bindings[5];
        this.scVolume = (SwitchCompat) bindings[6];
        this.btnSave = (Button) bindings[7];
        this.btnHelp = (Button) bindings[8];
        this.setRootTag(root);
        this.invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 0x2 serves as the all-changed mark; any non-zero value makes hasPendingBindings
            // report true.
            this.mDirtyFlags = 2L;
        }
        this.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // This is true from construction on, because the flag starts at -1 and invalidateAll
            // sets it again, until a binding pass clears it.
            return this.mDirtyFlags != 0L;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Only variable id 4 is accepted; for any other id the method returns false and nothing is
        // stored.
        if (4 == variableId) {
            this.setViewmodel((SettingViewModel) variable);
            return true;
        }
        return false;
    }

    public void setViewmodel(@Nullable SettingViewModel Viewmodel) {
        // Stores the reference only; it neither marks the flag dirty nor schedules a pass.
        this.mViewmodel = Viewmodel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Clearing under the lock keeps this write ordered with invalidateAll and
            // hasPendingBindings.
            mDirtyFlags = 0L;
        }
    }

    @NonNull
    public static FragmentSettingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return (FragmentSettingBinding) DataBindingUtil.inflate(inflater, R.layout.fragment_setting, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentSettingBinding bind(@NonNull View view) {
        // A view whose tag names another layout, or that has no tag, makes this throw rather than
        // cast wrongly.
        if ("layout/fragment_setting_0".equals(view.getTag())) {
            return new FragmentSettingBinding(DataBindingUtil.getDefaultComponent(), view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
