/*
 * A Glide target that receives a full-size drawable for one image-review page and puts it into the
 * given ImageView. It then swaps that row's progress indicator for the image view.
 * ImageReviewAdapter creates one per bind and hands it the row's holder.
 */
package app.home.adapter;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.allatix.app.android.R;

/**
 * 大图加载回调
 */
public class ImageLoadTarget extends CustomTarget<Drawable> {

    public final ImageView imageView;
    public final BaseViewHolder holder;

    public ImageLoadTarget(ImageReviewAdapter imageReviewAdapter, ImageView imageView, BaseViewHolder holder) {
        // 按原图尺寸加载
        super(Integer.MIN_VALUE, Integer.MIN_VALUE);
        this.imageView = imageView;
        this.holder = holder;
    }

    /**
     * The progress view is hidden only after the image is set.
     */
    @Override
    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
        imageView.setImageDrawable(resource);

        holder.setGone(R.id.progress, true);
        holder.setVisible(R.id.iv_img, true);
    }

    @Override
    public void onLoadCleared(@Nullable Drawable placeholder) {
        // Glide calls this when the request is cleared. Replacing the drawable keeps the view from
        // holding on to a resource Glide may reuse.
        imageView.setImageDrawable(placeholder);
    }
}
