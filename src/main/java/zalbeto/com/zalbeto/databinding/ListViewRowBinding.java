/*
 * Binds one list_view_row layout: a card row containing a station-name text, an address-and-ping
 * text, a call icon and a StateView. setData stores a UserListDataModel, marks it pending,
 * notifies property listeners and requests a rebind. The next executeBindings then copies the
 * model's name into the station-name text. The other row views are only exposed as fields for
 * callers to set. Rows are created through inflate or bind, which check the row layout's marker
 * tag.
 */
package zalbeto.com.zalbeto.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import zalbeto.com.zalbeto.R;
import zalbeto.com.zalbeto.models.UserListDataModel;
import zalbeto.com.zalbeto.walkietalkielib.StateView;

public class ListViewRowBinding extends ViewDataBinding {
    @Nullable
    private static final IncludedLayouts sIncludes;
    /**
     * Only slots 2 to 4 are listed. Slot 0 is the card root and slot 1 is the station-name text,
     * which mapBindings finds by their binding tags rather than by id.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    public final CardView cvUsers;
    @Nullable
    private UserListDataModel mData;
    /**
     * Bit 0x1 means data changed and bit 0x2 means invalidate all; -1 marks both until the
     * constructor runs.
     */
    private long mDirtyFlags = -1;
    @NonNull
    public final ImageView ivCall;
    @NonNull
    public final StateView stateView;
    @NonNull
    public final TextView textViewAddrAndPing;
    @NonNull
    public final TextView textViewStationName;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.textViewAddrAndPing, 2);
        sViewsWithIds.put(R.id.iv_call, 3);
        sViewsWithIds.put(R.id.stateView, 4);
    }

    public ListViewRowBinding(@NonNull final DataBindingComponent bindingComponent, @NonNull final View root) {
        super(bindingComponent, root, 0);
        // Builds 5 slots. The root and the station-name text are then untagged so that their
        // binding tags are not left on the views.
        final Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 5, ListViewRowBinding.sIncludes, ListViewRowBinding.sViewsWithIds);
        this.cvUsers = (CardView) bindings[0];
        ((ViewGroup) this.cvUsers).setTag((Object) null);
        this.ivCall = (ImageView) bindings[3];
        this.stateView = (StateView) bindings[4];
        this.textViewAddrAndPing = (TextView) bindings[2];
        this.textViewStationName = (TextView) bindings[1];
        this.textViewStationName.setTag((Object) null);
        this.setRootTag(root);
        // Sets the flags to 2 and schedules the first pass. That pass writes the name even if
        // setData has not been called yet, clearing the text to null.
        this.invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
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
     * Accepts only variable id 1. Passing an object of another type with that id throws
     * ClassCastException, and other ids return false.
     */
    public boolean setVariable(final int variableId, @Nullable final Object variable) {
        boolean variableSet = true;
        if (1 == variableId) {
            this.setData((UserListDataModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * Order matters: the field is stored before the 0x1 bit is set and the rebind requested, so
     * the scheduled pass reads the new model.
     */
    public void setData(@Nullable final UserListDataModel Data) {
        this.mData = Data;
        synchronized (this) {
            this.mDirtyFlags |= 0x1L;
        }
        // Notifies listeners registered on this binding that property 1 changed.
        this.notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Nullable
    public UserListDataModel getData() {
        return this.mData;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        final UserListDataModel data = this.mData;
        // Masking with 0x3 makes either bit trigger the update. For example, flags 0x1 after
        // setData or 0x2 after invalidateAll both give a nonzero result.
        final long dirtyFlags2 = dirtyFlags & 0x3L;
        String dataName = null;
        // With a null model, dataName stays null, so the text view is set to null instead of the
        // read failing.
        if (dirtyFlags2 != 0L && data != null) {
            dataName = data.getName();
        }
        if (dirtyFlags2 != 0L) {
            // Runs only when a relevant bit was pending; a pass with no such bits leaves the text
            // untouched.
            TextViewBindingAdapter.setText(this.textViewStationName, dataName);
        }
    }

    @NonNull
    public static ListViewRowBinding inflate(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup root, final boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ListViewRowBinding inflate(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup root, final boolean attachToRoot, @Nullable final DataBindingComponent bindingComponent) {
        // Delegates to DataBindingUtil, attaching the row to root only when attachToRoot is true.
        return (ListViewRowBinding) DataBindingUtil.inflate(inflater, R.layout.list_view_row, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static ListViewRowBinding inflate(@NonNull final LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ListViewRowBinding inflate(@NonNull final LayoutInflater inflater, @Nullable final DataBindingComponent bindingComponent) {
        // Inflates the row detached, with a null parent, and then applies bind's tag check.
        return bind(inflater.inflate(R.layout.list_view_row, (ViewGroup) null, false), bindingComponent);
    }

    @NonNull
    public static ListViewRowBinding bind(@NonNull final View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ListViewRowBinding bind(@NonNull final View view, @Nullable final DataBindingComponent bindingComponent) {
        // The view's tag must be exactly the row's marker. For example, a view inflated from the
        // section layout throws RuntimeException here.
        if (!"layout/list_view_row_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ListViewRowBinding(bindingComponent, view);
    }

    @Override
    protected boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
        // Returns false because the model is not observed field by field; only setData causes a
        // rebind.
        return false;
    }
}
