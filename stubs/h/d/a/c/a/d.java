// Stand-in for BaseRecyclerViewAdapterHelper's BaseQuickAdapter under its obfuscated name (one layout for every row).
package h.d.a.c.a;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

public abstract class d<T, VH extends BaseViewHolder> extends BaseQuickAdapter<T, VH> {

    public d(int layoutResId, List<T> data) {
        super(layoutResId, data);
    }
}
