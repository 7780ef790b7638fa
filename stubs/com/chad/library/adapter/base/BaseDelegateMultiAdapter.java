// Stand-in for BaseRecyclerViewAdapterHelper's BaseDelegateMultiAdapter: the view type and its layout come from the delegate.
package com.chad.library.adapter.base;

import com.chad.library.adapter.base.delegate.BaseMultiTypeDelegate;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public abstract class BaseDelegateMultiAdapter<T, VH extends BaseViewHolder> extends BaseQuickAdapter<T, VH> {
    private BaseMultiTypeDelegate<T> multiTypeDelegate;

    public BaseDelegateMultiAdapter() {
        super(0, null);
    }

    public void setMultiTypeDelegate(BaseMultiTypeDelegate<T> multiTypeDelegate) {
        this.multiTypeDelegate = multiTypeDelegate;
    }

    @Override
    public int getItemViewType(int position) {
        // Every position is a data row here; the library also places header and footer rows.
        return multiTypeDelegate.getItemType(getData(), position);
    }

    @Override
    protected int getLayoutResId(int viewType) {
        return multiTypeDelegate.getLayoutId(viewType);
    }
}
