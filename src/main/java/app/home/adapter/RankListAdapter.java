package app.home.adapter;

import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.allatix.app.android.R;

import org.jetbrains.annotations.NotNull;

import app.common.util.image.ImageLoader;
import app.data.remote.bean.RankItem;

/**
 * 排行榜列表适配器
 */
public class RankListAdapter extends BaseQuickAdapter<RankItem, BaseViewHolder> {

    /**
     * The fragment scopes the avatar and flag image loads.
     */
    public Fragment fragment;

    public RankListAdapter(Fragment fragment) {
        super(R.layout.item_rv_rank_list_act, null);
        this.fragment = fragment;
    }

    /**
     * The order number is getItemPosition(rankItem) plus 4, so 0 shows "4" and 1 shows "5". Number
     * fields are joined with "" so that setText gets text, not an int that it would read as a
     * resource id.
     */
    @Override
    public void convert(@NotNull BaseViewHolder baseViewHolder, @NotNull RankItem rankItem) {

        /*
            序号
         */
        baseViewHolder.setText(R.id.tv_orderNum, (getItemPosition(rankItem) + 4) + "");

        /*
            头像
         */
        ImageView ivAvatar = baseViewHolder.getView(R.id.iv_avatar);

        /*
            昵称
         */
        baseViewHolder.setText(R.id.tv_userName, rankItem.nickname);

        /*
            加载头像
         */
        ImageLoader.loadAvatar(
                fragment,
                rankItem.avatar,
                ivAvatar,
                R.drawable.avatar_place_holder_visitor,
                R.drawable.avatar_place_holder_visitor
        );

        /*
            年龄
         */
        baseViewHolder.setText(R.id.tv_ageSex, rankItem.age + "");

        /*
            国旗
         */
        ImageView ivCountry = baseViewHolder.getView(R.id.iv_country);
        // The flag is loaded with the same fragment scope as the avatar.
        ImageLoader.loadFlag(
                fragment,
                rankItem.countryFlag,
                ivCountry
        );

        /*
            国家
         */
        baseViewHolder.setText(R.id.tv_country, rankItem.country);

        /*
            星钻
         */
        baseViewHolder.setText(R.id.tv_starNum, rankItem.starNum + "");
    }
}
