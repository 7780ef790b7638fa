/*
 * Full-screen pager of image URLs that opens at a given index, with an "n/total" indicator. start
 * passes the URL list and the index as extras. onCreate fills the adapter and jumps to the index.
 * onPageChanged records the current page and rewrites the indicator; ImageReviewPageListener is
 * registered on the pager with this activity.
 */
package com.allatix.app.android.home.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.allatix.app.android.R;

import java.util.ArrayList;
import java.util.List;

import app.common.core.ui.BaseActivity;
import app.home.adapter.ImageReviewAdapter;
import app.home.callback.ImageReviewPageListener;

/** Full-size pictures to swipe through, opened at one of them. */
public class ImageReviewActivity extends BaseActivity {

    public List<String> images;
    /**
     * Index of the page shown now, 0-based.
     */
    public int position;
    public ImageReviewAdapter adapter;
    public TextView indicator;

    public static void start(Context context, ArrayList<String> images, int position) {
        context.startActivity(new Intent(context, ImageReviewActivity.class)
                .putStringArrayListExtra("images", images).putExtra("position", position));
    }

    /** The page shown now: kept, and shown as "n/total". */
    public static void onPageChanged(ImageReviewActivity activity, int position) {
        activity.position = position;
        // The 0-based index becomes 1-based text: page 2 of 5 shows "3/5".
        activity.indicator.setText((position + 1) + "/" + activity.images.size());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_review);
        // The list comes from the "images" extra that start puts there.
        images = getIntent().getStringArrayListExtra("images");
        indicator = findViewById(R.id.tv_indicator);
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        adapter = new ImageReviewAdapter(this);
        adapter.setList(images);
        ViewPager2 pager = findViewById(R.id.vp_images);
        pager.setAdapter(adapter);
        pager.registerOnPageChangeCallback(new ImageReviewPageListener(this));
        // Defaults to the first image when no position was passed.
        int start = getIntent().getIntExtra("position", 0);
        // false jumps straight to the page without a scroll animation.
        pager.setCurrentItem(start, false);
        // Sets the indicator for the starting page right away.
        onPageChanged(this, start);
    }
}
