package app.base.util.common;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import java.util.Arrays;
import java.util.stream.Collectors;

import app.core.base.DensityUtil;

/** Toasts, image loading and user tags for the call screens. */
public class UiHelper {
    public static final UiHelper INSTANCE = new UiHelper();

    public void showToastText(String text) {
        Toast.makeText(DensityUtil.Holder.context, text, Toast.LENGTH_SHORT).show();
    }

    public void showToastRes(int resId) {
        showToastText(DensityUtil.Holder.context.getString(resId));
    }

    public void loadImage(Activity activity, ImageView view, String url, int placeholder, int error) {
        Glide.with(activity).load(url).placeholder(placeholder).error(error).into(view);
    }

    /** Loaded at a few pixels and stretched by the view, which blurs it. */
    public void loadBlurImage(Activity activity, ImageView view, String url, int placeholder, int error) {
        Glide.with(activity).load(url).override(24, 24).placeholder(placeholder).error(error).into(view);
    }

    /**
     * Shows the first maxCount of the comma-separated tags in the (text) view, hidden when there
     * are none. A textColor or background of -1 keeps the layout's.
     */
    public void bindUserTag(Activity activity, View view, String tagInfo, int maxCount, int textColor, int background) {
        TextView tagView = (TextView) view;
        if (TextUtils.isEmpty(tagInfo)) {
            tagView.setVisibility(View.GONE);
            return;
        }
        tagView.setText(Arrays.stream(tagInfo.split(",")).map(String::trim).limit(maxCount).collect(Collectors.joining(" · ")));
        if (textColor != -1) {
            tagView.setTextColor(textColor);
        }
        if (background != -1) {
            tagView.setBackgroundResource(background);
        }
        tagView.setVisibility(View.VISIBLE);
    }
}
