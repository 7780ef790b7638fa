/*
 * Lists app.data.model CountryItem entries in item_country_match_filter rows and shows each name.
 * The row whose code matches selectedCode is marked only through the item view's selected state,
 * so the layout's state drawables decide how it looks.
 */
package app.home.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.allatix.app.android.R;

import app.common.widget.recycler.BaseRecyclerAdapter;
import app.common.widget.recycler.RecyclerViewHolder;
import app.data.model.CountryItem;

/**
 * 地区过滤列表适配器
 */
public class CountryFilterAdapter extends BaseRecyclerAdapter<CountryItem> {

    /**
     * This starts empty, so nothing is selected until a code is set. Items are matched on
     * code, which must be non-null.
     */
    public String selectedCode = "";

    public CountryFilterAdapter(Context context) {

    }

    @Override
    public RecyclerViewHolder<CountryItem> getViewHolder(View inflate, int viewType) {
        return new CountryFilterViewHolder(inflate);
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.item_country_match_filter;
    }

    public class CountryFilterViewHolder extends RecyclerViewHolder {

        /*
         * 持有的View
         */
        public TextView nameView;

        public CountryFilterViewHolder(View view) {
            super(view);
            nameView = view.findViewById(R.id.tv_countryName);
        }

        @Override
        public void bindData(Object bean, int position) {
            bindCountry((CountryItem) bean);
        }

        public void bindCountry(CountryItem countryItem) {
            // Selection is set in both branches because holders are recycled; without the false
            // case a reused row would stay selected. A new selectedCode shows only after rows are
            // bound again.
            if (countryItem.code.equals(selectedCode)) {
                itemView.setSelected(true);
            } else {
                itemView.setSelected(false);
            }
            nameView.setText(countryItem.name);
        }
    }
}
