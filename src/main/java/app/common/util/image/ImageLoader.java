/*
 * Wraps Glide so each load is tied to the given fragment or activity and follows its lifecycle.
 * Rounded loads center-crop before rounding, so the corners fall on the visible frame. The blurred
 * load center-crops and then applies Blur, whose strength comes from a shrink factor rather than a
 * pixel radius.
 */
package app.common.util.image;

import android.app.Activity;
import android.graphics.Bitmap;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/** Image loads of the home screens (Glide), scoped to the fragment or activity that shows them. */
public class ImageLoader {

    /**
     * radiusPx is in pixels, not dp.
     */
    public static void loadRounded(Fragment fragment, String url, ImageView view, int placeholder, int error, int radiusPx) {
        Glide.with(fragment).load(url).placeholder(placeholder).error(error)
                .transform(new CenterCrop(), new RoundedCorners(radiusPx)).into(view);
    }

    /**
     * Loads with no placeholder, error image or transform.
     */
    public static void loadFlag(Fragment fragment, String url, ImageView view) {
        Glide.with(fragment).load(url).into(view);
    }

    public static void loadAvatar(Fragment fragment, String url, ImageView view, int placeholder, int error) {
        // circleCrop clips the image to a circle after the placeholder and error images are set.
        Glide.with(fragment).load(url).placeholder(placeholder).error(error).circleCrop().into(view);
    }

    public static void loadImage(Activity activity, String url, ImageView view, int placeholder, int error) {
        Glide.with(activity).load(url).placeholder(placeholder).error(error).into(view);
    }

    public static void loadRoundedImage(Activity activity, String url, ImageView view, int placeholder, int error, int radiusPx) {
        Glide.with(activity).load(url).placeholder(placeholder).error(error)
                .transform(new CenterCrop(), new RoundedCorners(radiusPx)).into(view);
    }

    public static void loadBlurred(Activity activity, String url, ImageView view, int blur, int placeholder, int error) {
        Glide.with(activity).load(url).placeholder(placeholder).error(error)
                .transform(new CenterCrop(), new Blur(blur)).into(view);
    }

    /** A cheap blur: shrinks the picture by the radius, then scales it back up with filtering. */
    public static class Blur extends BitmapTransformation {
        /**
         * Acts as a shrink factor: 4 turns a 400x300 bitmap into 100x75 before it is scaled back
         * up. It divides both sides of the bitmap.
         */
        public final int radius;

        public Blur(int radius) {
            this.radius = radius;
        }

        @Override
        protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap src, int outWidth, int outHeight) {
            // max(1, …) keeps a side from reaching zero when the factor exceeds it: factor 8 on a
            // 5-pixel-wide bitmap gives width 1. The second scale returns to src's size, not to
            // outWidth and outHeight.
            Bitmap small = Bitmap.createScaledBitmap(src, Math.max(1, src.getWidth() / radius), Math.max(1, src.getHeight() / radius), true);
            return Bitmap.createScaledBitmap(small, src.getWidth(), src.getHeight(), true);
        }

        @Override
        public void updateDiskCacheKey(@NonNull MessageDigest digest) {
            // The radius is part of the cache key, so blurs of different strength are cached
            // apart.
            digest.update(("blur" + radius).getBytes(StandardCharsets.UTF_8));
        }

        @Override
        public boolean equals(Object o) {
            // equals and hashCode compare only the radius, matching the cache key, so Glide treats
            // blurs with equal radii as the same transform.
            return o instanceof Blur && ((Blur) o).radius == radius;
        }

        @Override
        public int hashCode() {
            return 31 + radius;
        }
    }
}
