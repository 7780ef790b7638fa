/*
 * Loads images with Glide through request options that set a placeholder or error drawable only
 * for positive ids. The avatar method adds a circle crop. The round-image method loads a resource
 * id with rounded corners and no center crop, unlike the rounded loads in ImageLoader.
 */
package app.common.util.image;

import android.app.Activity;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

/**
 * Image loading with Glide. A placeholder or error id of -1 (or 0) means none.
 */
public class ImageUtils {

    private static RequestOptions options(int placeholder, int error) {
        RequestOptions options = new RequestOptions();
        // The checks are separate, so a load can have a placeholder without an error image, or the
        // reverse.
        if (placeholder > 0) options = options.placeholder(placeholder);
        if (error > 0) options = options.error(error);
        return options;
    }

    /** Round avatar. */
    public static void loadAvatar(Fragment fragment, String url, ImageView view, int placeholder, int error) {
        Glide.with(fragment).load(url).apply(options(placeholder, error).circleCrop()).into(view);
    }

    public static void loadImage(Fragment fragment, String url, ImageView view) {
        Glide.with(fragment).load(url).into(view);
    }

    /** A drawable resource with rounded corners of radiusPx. */
    public static void loadRoundImage(Activity activity, int resId, ImageView view, int placeholder, int error, int radiusPx) {
        Glide.with(activity).load(resId).apply(options(placeholder, error).transform(new RoundedCorners(radiusPx))).into(view);
    }
}
