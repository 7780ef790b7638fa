package app.home.adapter;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.allatix.app.android.R;

import h.c.a.r.j.c;

/**
 * 大图加载回调
 */
public class ImageLoadTarget extends c {

    public final ImageView imageView;
    public final BaseViewHolder holder;

    /**
     * The adapter argument is not kept. Integer.MIN_VALUE for both sizes asks for the image at its
     * own size.
     */
    public ImageLoadTarget(ImageReviewAdapter imageReviewAdapter, ImageView imageView, BaseViewHolder holder) {
        // 按原图尺寸加载
        super(Integer.MIN_VALUE, Integer.MIN_VALUE);
        this.imageView = imageView;
        this.holder = holder;
    }

    /**
     * The resource is cast to Drawable, so the request must load drawables. The progress view is
     * hidden only after the image is set.
     */
    @Override
    public void b(Object resource, h.c.a.r.k.b transition) {
        Drawable drawable = (Drawable) resource;
        imageView.setImageDrawable(drawable);

        holder.setGone(R.id.progress, true);
        holder.setVisible(R.id.iv_img, true);
    }

    /**
     * Only the placeholder is shown here; the progress view and image visibility are left as they
     * are.
     */
    @Override
    public void g(Drawable placeholder) {
        imageView.setImageDrawable(placeholder);
    }
}
