/*
 * Shows one image per page for the image browser. Each item string is loaded by Glide at original
 * size and handed to an ImageLoadTarget, which fills the row's iv_img and hides its progress view
 * when the drawable arrives.
 */
package app.home.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.allatix.app.android.R;

import org.jetbrains.annotations.NotNull;


/**
 * 大图浏览
 */
public class ImageReviewAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public final Activity activity;

    public ImageReviewAdapter(Activity activity) {
        super(R.layout.item_image_review, null);
        this.activity = activity;
    }

    @Override
    public void convert(@NotNull BaseViewHolder holder, @NotNull String item) {
        ImageView imageView = holder.getView(R.id.iv_img);

        /*
            加载图片,加载原图
         */
        RequestBuilder<Drawable> requestBuilder = Glide.with(activity)
                .asDrawable()
                .load(item);
        // Glide.with(activity) ties the request to the activity's lifecycle, so loads stop when
        // the activity is destroyed.
        requestBuilder.into(new ImageLoadTarget(ImageReviewAdapter.this, imageView, holder));
    }
}
