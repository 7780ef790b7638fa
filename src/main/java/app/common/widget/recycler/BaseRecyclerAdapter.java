/*
 * Keeps the items in one list that backs the item count and the binding. For each view type, rows
 * are inflated from the subclass's layout without being attached to the parent, then bound by
 * position.
 */
package app.common.widget.recycler;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over one data list: subclasses name the row layout and make the holder, which
 * binds each item.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerViewHolder<T>> {

    /**
     * Public and mutable, so edits made directly to it show only after a notify call.
     */
    public final List<T> data = new ArrayList<>();

    public abstract RecyclerViewHolder<T> getViewHolder(View inflate, int viewType);

    public abstract int getLayoutId(int viewType);

    /**
     * Replaces the contents with the given items and redraws every row. A null list throws,
     * because addAll is called on it.
     */
    public void setData(List<T> list) {
        data.clear();
        data.addAll(list);
        notifyDataSetChanged();
    }

    public T getItem(int position) {
        return data.get(position);
    }

    @NonNull
    @Override
    public RecyclerViewHolder<T> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return getViewHolder(LayoutInflater.from(parent.getContext()).inflate(getLayoutId(viewType), parent, false), viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerViewHolder<T> holder, int position) {
        holder.bindData(data.get(position), position);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
