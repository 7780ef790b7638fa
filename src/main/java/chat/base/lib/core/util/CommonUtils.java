/*
 * Glide image-loading helpers and a chat timestamp formatter. Both loaders hand a request to into,
 * which adds the placeholder and error images unless they are -1. formatTime compares calendar
 * year and day-of-year in the device time zone.
 */
package chat.base.lib.core.util;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import chat.message.main.R;
import chat.message.main.util.StringUtil;

public class CommonUtils {

    /** Loads url center-cropped with rounded corners; -1 means no placeholder / error image. */
    public static void loadRoundImage(FragmentActivity activity, ImageView iv, String url, int radiusPx, int placeholder, int error) {
        // CenterCrop runs first, so the corners are rounded on the cropped image rather than the
        // source.
        into(Glide.with(activity).load(url).transform(new CenterCrop(), new RoundedCorners(radiusPx)), iv, placeholder, error);
    }

    public static void loadImage(FragmentActivity activity, ImageView iv, String url, int placeholder, int error) {
        into(Glide.with(activity).load(url), iv, placeholder, error);
    }

    private static void into(RequestBuilder<Drawable> request, ImageView iv, int placeholder, int error) {
        // -1 means "none", so the request goes through without that image.
        if (placeholder != -1) {
            request = request.placeholder(placeholder);
        }
        if (error != -1) {
            request = request.error(error);
        }
        request.into(iv);
    }

    /**
     * Time label of a message: "HH:mm" today, "Yesterday HH:mm", "MM-dd HH:mm" this year, else
     * "yyyy-MM-dd HH:mm". abbreviate drops the clock time on days before today.
     */
    public static String formatTime(long time, boolean abbreviate) {
        // Two calendars: now for the comparison, then set to the message time.
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(time);
        String clock = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(then.getTime());
        String day;
        // A different calendar year always prints the full date. A message from 31 Dec seen on 1
        // Jan lands here, not under "yesterday".
        if (now.get(Calendar.YEAR) != then.get(Calendar.YEAR)) {
            day = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(then.getTime());
        } else if (now.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR)) {
            return clock;
        } else if (now.get(Calendar.DAY_OF_YEAR) - then.get(Calendar.DAY_OF_YEAR) == 1) {
            day = StringUtil.getString(R.string.msg_yesterday);
        } else {
            day = new SimpleDateFormat("MM-dd", Locale.getDefault()).format(then.getTime());
        }
        // For example, yesterday at 09:05 with abbreviate gives only the yesterday string; without
        // abbreviate it appends " 09:05".
        return abbreviate ? day : day + " " + clock;
    }
}
