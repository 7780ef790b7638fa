/*
 * Forwards each page the ViewPager2 selects to ImageReviewActivity.onPageChanged, passing the
 * activity given at construction and the zero-based position.
 */
package app.home.callback;

import androidx.viewpager2.widget.ViewPager2;

import com.allatix.app.android.home.activity.ImageReviewActivity;

/**
 * 图片浏览界面页面滑动监听
 */
public class ImageReviewPageListener extends ViewPager2.OnPageChangeCallback {

    public final ImageReviewActivity activity;

    public ImageReviewPageListener(ImageReviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        super.onPageSelected(position);

        ImageReviewActivity.onPageChanged(activity, position);
    }
}
