/*
 * Fills each item_personal_gift row of a profile's gift list through view binding: the count as
 * text prefixed with "x", so a count of 3 shows "x3", and the icon loaded through ImageLoader with
 * the activity as owner.
 */
package app.home.adapter;

import android.app.Activity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.allatix.app.android.R;

import org.jetbrains.annotations.NotNull;

import app.common.util.image.ImageLoader;
import app.data.remote.bean.GiftItem;
import app.databinding.ItemPersonalGiftBinding;

/**
 * 个人资料礼物列表
 */
public class GiftAdapter extends BaseQuickAdapter<GiftItem, BaseViewHolder> {

    public final Activity activity;


    public GiftAdapter(Activity activity) {
        super(R.layout.item_personal_gift, null);
        this.activity = activity;
    }


    @Override
    public void convert(@NotNull BaseViewHolder baseViewHolder, @NotNull GiftItem gift) {
        // The binding is created anew on every bind from the holder's existing item view, so no
        // view lookups are cached on the holder.
        ItemPersonalGiftBinding binding = ItemPersonalGiftBinding.bind(baseViewHolder.itemView);
        binding.tvGiftNum.setText("x" + gift.count);
        ImageLoader.loadImage(
                activity,
                gift.icon,
                binding.ivGift,
                R.mipmap.personal_gift_placeholder,
                R.mipmap.personal_gift_placeholder
        );
    }
}
