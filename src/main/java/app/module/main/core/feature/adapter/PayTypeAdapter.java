/*
 * Lists the checkout's pay types and marks one row as chosen by comparing each item's position
 * with selectedPosition.
 */
package app.module.main.core.feature.adapter;

import com.allatix.app.android.R;
import com.allatix.app.android.mine.activity.PayActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import app.module.main.core.data.model.response.PayType;

/** Pay types of the checkout; the row at selectedPosition is the chosen one. */
public class PayTypeAdapter extends BaseQuickAdapter<PayType, BaseViewHolder> {
    /**
     * Row index of the chosen pay type. It starts at 0, so the first row shows as chosen until it
     * changes. convert only reads it while binding, so rows must be redrawn to show a new choice.
     */
    public int selectedPosition;

    public PayTypeAdapter(PayActivity activity) {
        // The list starts null, and the activity argument is not kept.
        super(R.layout.item_pay_type, null);
    }

    @Override
    public void convert(BaseViewHolder holder, PayType item) {
        boolean selected = getItemPosition(item) == selectedPosition;
        holder.setText(R.id.tv_payName, item.name).setVisible(R.id.iv_check, selected);
        holder.itemView.setSelected(selected);
    }
}
