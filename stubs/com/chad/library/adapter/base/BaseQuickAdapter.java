// Stand-in for BaseRecyclerViewAdapterHelper's BaseQuickAdapter: a RecyclerView adapter over a list, under both its readable and its obfuscated (h.d.a.c.a.*) member names.
package com.chad.library.adapter.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;

public abstract class BaseQuickAdapter<T, VH extends BaseViewHolder> extends RecyclerView.Adapter<VH> {
    /** The rows' data (getData()). */
    public List<T> a_4;
    /** Multi-type delegate: view type per row and layout per type; null means one layout for all rows. */
    public h.d.a.c.a.e.a<T> r;
    /** Item click listener in its obfuscated form. */
    public h.d.a.c.a.g.c h_3;
    private final int layoutResId;
    private final LinkedHashSet<Integer> childClickViewIds = new LinkedHashSet<>();
    private OnItemClickListener itemClickListener;
    private OnItemChildClickListener itemChildClickListener;
    private Context context;

    public BaseQuickAdapter(int layoutResId, List<T> data) {
        this.layoutResId = layoutResId;
        a_4 = data != null ? data : new ArrayList<>();
    }

    /** Binds one row (convert). */
    public abstract void d(VH holder, T item);

    /** Binds a partial update of one row (convert with payloads); rows without payloads go to d. */
    public void e(VH holder, T item, List<Object> payloads) {
    }

    /** The RecyclerView's context. */
    public Context g() {
        return context;
    }

    public List<T> getData() {
        return a_4;
    }

    public T getItem(int position) {
        return a_4.get(position);
    }

    /** Position of item in the data, -1 if absent. */
    public int i(T item) {
        return a_4.indexOf(item);
    }

    /** Whether a header row comes first: this stand-in has no header views. */
    public boolean l() {
        return false;
    }

    /** After size rows were added: when they are all the data, the whole list is redrawn. */
    public void c(int size) {
        if (a_4.size() == size) notifyDataSetChanged();
    }

    /** Replaces the data. */
    public void u(List<T> list) {
        a_4 = list != null ? list : new ArrayList<>();
        notifyDataSetChanged();
    }

    public void addData(T item) {
        a_4.add(item);
        notifyItemInserted(a_4.size() - 1);
        c(1);
    }

    public void addData(int position, T item) {
        a_4.add(position, item);
        notifyItemInserted(position);
        c(1);
    }

    public void addData(int position, Collection<? extends T> items) {
        a_4.addAll(position, items);
        notifyItemRangeInserted(position, items.size());
        c(items.size());
    }

    public void remove(T item) {
        int index = a_4.indexOf(item);
        if (index < 0) return;
        a_4.remove(index);
        notifyItemRemoved(index);
    }

    public void setData(int position, T item) {
        a_4.set(position, item);
        notifyItemChanged(position);
    }

    /** Views with these ids report clicks to the child-click listener. */
    public void addChildClickViewIds(int... ids) {
        for (int id : ids) childClickViewIds.add(id);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setOnItemChildClickListener(OnItemChildClickListener listener) {
        itemChildClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return a_4.size();
    }

    @Override
    public int getItemViewType(int position) {
        return r != null ? r.getItemType(a_4, position) : 0;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        context = recyclerView.getContext();
    }

    @SuppressWarnings("unchecked")
    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layout = r != null ? r.a.get(viewType) : layoutResId;
        VH holder = (VH) new BaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
        holder.itemView.setOnClickListener(v -> {
            int position = holder.getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) return;
            if (itemClickListener != null) itemClickListener.onItemClick(this, v, position);
            if (h_3 != null) h_3.k0((h.d.a.c.a.d<?, ?>) this, v, position);
        });
        for (int id : childClickViewIds) {
            View child = holder.itemView.findViewById(id);
            if (child == null) continue;
            child.setOnClickListener(v -> {
                int position = holder.getAdapterPosition();
                if (position != RecyclerView.NO_POSITION && itemChildClickListener != null) {
                    itemChildClickListener.onItemChildClick(this, v, position);
                }
            });
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        d(holder, getItem(position));
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position, @NonNull List<Object> payloads) {
        if (payloads.isEmpty()) {
            d(holder, getItem(position));
        } else {
            e(holder, getItem(position), payloads);
        }
    }
}
