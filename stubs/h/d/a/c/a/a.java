// Stand-in for BaseRecyclerViewAdapterHelper's multi-type adapter under its obfuscated name: the layout comes from the delegate r by view type.
package h.d.a.c.a;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public abstract class a<T, VH extends BaseViewHolder> extends d<T, VH> {

    public a() {
        super(0, null);
    }
}
