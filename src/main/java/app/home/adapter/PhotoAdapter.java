/*
 * Shows a profile's private photos in item_personal_photo rows, and the isBlurred flag picks
 * between two modes. When it is true, every photo loads sharp with rounded corners and no lock.
 * When it is false, only the first row does; later rows load blurred behind a lock icon.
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
import app.data.remote.bean.PhotoItem;
import app.databinding.ItemPersonalPhotoBinding;

/**
 * 个人资料私照列表
 */
public class PhotoAdapter extends BaseQuickAdapter<PhotoItem, BaseViewHolder> {

    public final Activity activity;
    /**
     * Read on every bind, so rows switch mode only after they are bound again.
     */
    public boolean isBlurred = false;

    public PhotoAdapter(Activity activity) {
        super(R.layout.item_personal_photo, null);
        this.activity = activity;
    }


    @Override
    public void convert(@NotNull BaseViewHolder baseViewHolder, @NotNull PhotoItem photo) {
        ItemPersonalPhotoBinding binding = ItemPersonalPhotoBinding.bind(baseViewHolder.itemView);
        if (isBlurred) {
            // Lock visibility is set in every branch because holders are recycled and would
            // otherwise keep the previous row's lock.
            binding.ivLock.setVisibility(View.GONE);
            ImageLoader.loadRoundedImage(
                    activity,
                    photo.url,
                    binding.ivPhoto,
                    R.mipmap.person_photo_placeholder,
                    R.mipmap.person_photo_placeholder,
                    DensityUtils.dp2px(getContext(), 15f)
            );
        } else {
            //显示第一张
            if (baseViewHolder.getAdapterPosition() >= 1) {
                // Example: positions 0, 1 and 2 give sharp, locked, locked. A NO_POSITION result
                // (-1) is below 1 and so also takes the sharp branch.
                binding.ivLock.setVisibility(View.VISIBLE);
                // The blurred load is passed 15 and no corner radius, while the sharp loads round
                // the corners by 15dp converted to pixels.
                ImageLoader.loadBlurred(
                        activity,
                        photo.url,
                        binding.ivPhoto,
                        15,
                        R.mipmap.person_photo_placeholder,
                        R.mipmap.person_photo_placeholder
                );
            } else {
                binding.ivLock.setVisibility(View.GONE);
                // The first row matches the all-sharp mode exactly, so switching isBlurred changes
                // nothing for position 0.
                ImageLoader.loadRoundedImage(
                        activity,
                        photo.url,
                        binding.ivPhoto,
                        R.mipmap.person_photo_placeholder,
                        R.mipmap.person_photo_placeholder,
                        DensityUtils.dp2px(getContext(), 15f)
                );
            }
        }

    }
}
