/*
 * Lists countries in the region popup, with each item_pop_rv_country_home_fg row showing a flag
 * and a name. Row 0 always gets a bundled all-countries icon; other rows load countryFlag through
 * ImageLoader with the fragment as owner. The row whose areaCode equals selectedCode gets white
 * text and a selected content layout.
 */
package app.home.adapter;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.allatix.app.android.R;

import app.common.util.image.ImageLoader;
import app.common.widget.recycler.BaseRecyclerAdapter;
import app.common.widget.recycler.RecyclerViewHolder;
import app.data.remote.bean.CountryItem;

/**
 * 地区弹窗列表适配器
 */
public class PopupCountryAdapter extends BaseRecyclerAdapter<CountryItem> {

    /**
     * Empty selects no row unless some areaCode is empty. Rows reflect a change only when they are
     * bound again.
     */
    public String selectedCode = "";
    public Fragment fragment;

    public PopupCountryAdapter(Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public RecyclerViewHolder<CountryItem> getViewHolder(View inflate, int viewType) {
        return new PopupCountryViewHolder(inflate);
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.item_pop_rv_country_home_fg;
    }

    public class PopupCountryViewHolder extends RecyclerViewHolder {

        /*
         * 持有的View
         */
        public TextView nameView;
        public ImageView flagView;
        public LinearLayout contentView;

        public PopupCountryViewHolder(View view) {
            super(view);
            nameView = view.findViewById(R.id.tv_country);
            flagView = view.findViewById(R.id.iv_country);
            contentView = view.findViewById(R.id.ll_content);
        }

        @Override
        public void bindData(Object bean, int position) {
            CountryItem countryItem = (CountryItem) bean;

            /*
                国旗
             */
            if (position == 0) {
                flagView.setVisibility(View.VISIBLE);
                flagView.setImageResource(R.mipmap.home_all_country);
            } else {
                flagView.setVisibility(View.VISIBLE);
                ImageLoader.loadFlag(
                        fragment,
                        countryItem.countryFlag,
                        flagView
                );
            }

            // areaCode must be non-null. Text color and selected state are set together in both
            // branches, so a recycled row drops its old highlight. The selected state lets the
            // layout's state drawables mark the chosen row.
            if (countryItem.areaCode.equals(selectedCode)) {
                nameView.setTextColor(Color.WHITE);
                contentView.setSelected(true);
            } else {
                nameView.setTextColor(Color.BLACK);
                contentView.setSelected(false);
            }

            nameView.setText(countryItem.country);
        }
    }
}
