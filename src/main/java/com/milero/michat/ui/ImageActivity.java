/*
 * A static start helper puts the picture's path or URL into the intent under "url"; onCreate reads
 * that extra back and hands it to Glide, which loads it into the full-screen image view.
 */
package com.milero.michat.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import app.chat.core.R;
import com.bumptech.glide.Glide;

/** Shows one picture (a local path or a URL) full screen; a tap closes it. */
public class ImageActivity extends Activity {

    public static void start(Context context, String url) {
        context.startActivity(new Intent(context, ImageActivity.class).putExtra("url", url));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_image);
        ImageView ivImage = findViewById(R.id.iv_image);
        // Glide ties the load to this activity's lifecycle; a failed load shows the no_image
        // drawable instead.
        Glide.with(this).load(getIntent().getStringExtra("url")).error(R.drawable.no_image).into(ivImage);
        ivImage.setOnClickListener(v -> finish());
    }
}
