package app.home.adapter;

import android.app.Activity;
import android.widget.ImageView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.allatix.app.android.R;

import org.jetbrains.annotations.NotNull;

import h.d.a.c.a.d;

/**
 * 大图浏览
 */
public class ImageReviewAdapter extends d<String, BaseViewHolder> {

    public final Activity activity;

    public ImageReviewAdapter(Activity activity) {
        super(R.layout.item_image_review, null);
        this.activity = activity;
    }

    /**
     * item is the image source given to the loader. Each bind builds a new request and a new
     * target for this holder.
     */
    @Override
    public void d(@NotNull BaseViewHolder holder, @NotNull String item) {
        ImageView imageView = holder.getView(R.id.iv_img);

        /*
            加载图片,加载原图
         */
        h.c.a.i_2 requestBuilder = h.c.a.b.e(activity)
                .k()
                .J(item);
        // The target swaps the progress view for the image once loading finishes.
        requestBuilder.H(
                new ImageLoadTarget(ImageReviewAdapter.this, imageView, holder),
                null,
                requestBuilder,
                h.c.a.t.e_2.a
        );
    }
}
