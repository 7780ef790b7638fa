/*
 * Binds RankItemData entries into item_rv_rank_list_act rows, filling rank number, nickname,
 * avatar, age, flag, country and starNum for each. Text fields go straight through the holder. The
 * avatar and flag images go through ImageLoader with the fragment as owner, and the avatar uses
 * the visitor placeholder for both image slots.
 */
package app.home.adapter;

import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.allatix.app.android.R;

import org.jetbrains.annotations.NotNull;

import app.common.util.image.ImageLoader;
import app.data.remote.bean.RankItemData;

/**
 * 排行榜列表适配器
 */
public class RankListDataAdapter extends BaseQuickAdapter<RankItemData, BaseViewHolder> {

    /**
     * Owner handed to ImageLoader for the avatar and flag of each row.
     */
    public Fragment fragment;

    public RankListDataAdapter(Fragment fragment) {
        // This row layout is the same one RankListAdapter uses, so changing its view ids affects
        // both adapters.
        super(R.layout.item_rv_rank_list_act, null);
        this.fragment = fragment;
    }

    /**
     * The order number is getItemPosition(rankItemData) plus 4, so 0 shows "4". Age and starNum are
     * joined with "" so that setText gets text, not a resource id.
     */
    @Override
    public void convert(@NotNull BaseViewHolder baseViewHolder, @NotNull RankItemData rankItemData) {
        /*
            序号
         */
        baseViewHolder.setText(R.id.tv_orderNum, (getItemPosition(rankItemData) + 4) + "");

        /*
            头像
         */
        ImageView ivAvatar = baseViewHolder.getView(R.id.iv_avatar);

        /*
            昵称
         */
        baseViewHolder.setText(R.id.tv_userName, rankItemData.nickname);

        /*
            加载头像
         */
        ImageLoader.loadAvatar(
                fragment,
                rankItemData.avatar,
                ivAvatar,
                R.drawable.avatar_place_holder_visitor,
                R.drawable.avatar_place_holder_visitor
        );

        /*
            年龄
         */
        baseViewHolder.setText(R.id.tv_ageSex, rankItemData.age + "");

        /*
            国旗
         */
        ImageView ivCountry = baseViewHolder.getView(R.id.iv_country);
        // The flag load passes no placeholder, unlike the avatar load above it.
        ImageLoader.loadFlag(
                fragment,
                rankItemData.countryFlag,
                ivCountry
        );

        /*
            国家
         */
        baseViewHolder.setText(R.id.tv_country, rankItemData.country);

        /*
            星钻
         */
        baseViewHolder.setText(R.id.tv_starNum, rankItemData.starNum + "");

    }
}
