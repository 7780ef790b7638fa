/*
 * Lists countries in item_rv_country_home_fg rows. Each holder shows the country name, and the one
 * whose areaCode matches selectedCode gets darker, larger text; the colors come from the adapter's
 * context.
 */
package app.home.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.allatix.app.android.R;

import app.common.widget.recycler.BaseRecyclerAdapter;
import app.common.widget.recycler.RecyclerViewHolder;
import app.data.remote.bean.CountryItem;

/**
 * 首页_FF 国家列表
 */
public class CountryAdapter extends BaseRecyclerAdapter<CountryItem> {

    /*
     * 上下文
     */
    public Context context;
    /**
     * Empty highlights no row unless some item's areaCode is itself empty. A change shows only on
     * rows that are bound again.
     */
    public String selectedCode = "";

    public CountryAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerViewHolder<CountryItem> getViewHolder(View inflate, int viewType) {
        return new CountryViewHolder(inflate);
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.item_rv_country_home_fg;
    }

    public class CountryViewHolder extends RecyclerViewHolder {

        /*
         * 持有的View
         */
        public TextView nameView;

        public CountryViewHolder(View view) {
            super(view);
            nameView = view.findViewById(R.id.tv_countryName);
        }

        @Override
        public void bindData(Object bean, int position) {
            bindCountry((CountryItem) bean);
        }

        public void bindCountry(CountryItem countryItem) {
            // areaCode must be non-null because equals is called on it. Both branches set color
            // and size because recycled holders keep whatever the previous row set. Sizes are in
            // sp: 22 when selected, 16 otherwise.
            if (countryItem.areaCode.equals(selectedCode)) {
                nameView.setTextColor(context.getResources().getColor(R.color.color_333333));
                nameView.setTextSize(22);
            } else {
                nameView.setTextColor(context.getResources().getColor(R.color.color_666666));
                nameView.setTextSize(16);
            }
            nameView.setText(countryItem.country);
        }
    }
}
