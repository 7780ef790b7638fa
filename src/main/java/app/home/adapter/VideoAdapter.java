/*
 * Shows a profile's videos as cover thumbnails in item_personal_video rows. With isBlurred true,
 * every cover loads sharp with a play icon. With it false, only the first row does; later rows
 * show a blurred cover with a lock in place of the play icon.
 */
package app.home.adapter;

import android.app.Activity;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.allatix.app.android.R;

import org.jetbrains.annotations.NotNull;

import app.common.util.DensityUtils;
import app.common.util.image.ImageLoader;
import app.data.remote.bean.VideoItem;
import app.databinding.ItemPersonalVideoBinding;

/**
 * 个人资料视频列表
 */
public class VideoAdapter extends BaseQuickAdapter<VideoItem, BaseViewHolder> {

    public final Activity activity;
    /**
     * Read on every bind, so rows change mode only when they are bound again.
     */
    public boolean isBlurred = false;

    public VideoAdapter(Activity activity) {
        super(R.layout.item_personal_video, null);
        this.activity = activity;
    }


    @Override
    public void convert(@NotNull BaseViewHolder baseViewHolder, @NotNull VideoItem video) {
        ItemPersonalVideoBinding binding = ItemPersonalVideoBinding.bind(baseViewHolder.itemView);
        if (isBlurred) {
            // The lock and play icons are always set as a pair, one shown and one gone, so a
            // recycled holder never shows both or neither.
            binding.ivLock.setVisibility(View.GONE);
            binding.ivPlay.setVisibility(View.VISIBLE);
            ImageLoader.loadRoundedImage(
                    activity,
                    video.cover,
                    binding.ivCover,
                    R.mipmap.person_video_placeholder,
                    R.mipmap.person_video_placeholder,
                    DensityUtils.dp2px(getContext(), 10f)
            );
        } else {
            //显示第一张
            if (baseViewHolder.getAdapterPosition() >= 1) {
                // Example: positions 0, 1 and 2 give playable, locked, locked. A NO_POSITION
                // result (-1) counts as the first row.
                binding.ivLock.setVisibility(View.VISIBLE);
                binding.ivPlay.setVisibility(View.GONE);
                // The blurred load is passed 10 and no corner radius, while the sharp loads round
                // the corners by 10dp converted to pixels.
                ImageLoader.loadBlurred(
                        activity,
                        video.cover,
                        binding.ivCover,
                        10,
                        R.mipmap.person_video_placeholder,
                        R.mipmap.person_video_placeholder
                );
            } else {
                binding.ivLock.setVisibility(View.GONE);
                binding.ivPlay.setVisibility(View.VISIBLE);
                // Same as the isBlurred branch, so the first row looks the same in both modes.
                ImageLoader.loadRoundedImage(
                        activity,
                        video.cover,
                        binding.ivCover,
                        R.mipmap.person_video_placeholder,
                        R.mipmap.person_video_placeholder,
                        DensityUtils.dp2px(getContext(), 10f)
                );
            }
        }

    }
}
