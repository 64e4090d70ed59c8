/*
 * Generic RecyclerView adapter base that inflates every holder through data binding and picks one
 * of two layouts by view type. Subclasses must supply the step that binds an item to its holder.
 * The list is held by reference, not copied, so setData swaps the whole list and redraws every
 * row.
 */
package zalbeto.com.zalbeto.recyclerview;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter over a list of T with a data-bound row layout (view type 0) and section layout (view
 * type 1).
 */
public abstract class BaseRecyclerViewAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected List<T> data;
    private final int rowLayout;
    private final int sectionLayout;

    public BaseRecyclerViewAdapter(List<T> data, int rowLayout, int sectionLayout) {
        // A null list is replaced by an empty one, so getItemCount and getItem never dereference
        // null.
        this.data = data == null ? new ArrayList<>() : data;
        this.rowLayout = rowLayout;
        this.sectionLayout = sectionLayout;
    }

    public void setData(List<T> data) {
        this.data = data == null ? new ArrayList<>() : data;
        notifyDataSetChanged();
    }

    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // View type 1 selects the section layout and any other value gives the row layout. Unless
        // a subclass overrides getItemViewType, RecyclerView reports 0 for every position, so
        // every item uses rowLayout.
        ViewDataBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()),
                viewType == 1 ? sectionLayout : rowLayout, parent, false);
        return new BaseRecyclerViewHolder(binding);
    }

    /**
     * Keeps the binding so that a subclass's bind step can set variables on it.
     */
    public static class BaseRecyclerViewHolder extends RecyclerView.ViewHolder {
        private final ViewDataBinding binding;

        public BaseRecyclerViewHolder(ViewDataBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        public ViewDataBinding getBinding() {
            return binding;
        }
    }
}
