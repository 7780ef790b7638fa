package app.common.widget.recycler;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** A row of a BaseRecyclerAdapter; binds one item at its position. */
public abstract class RecyclerViewHolder<T> extends RecyclerView.ViewHolder {

    public RecyclerViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void bindData(T bean, int position);
}
