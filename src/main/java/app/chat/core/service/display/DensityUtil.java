package app.chat.core.service.display;

import android.content.res.Resources;

/** dp to px with the display's density. */
public class DensityUtil {
    public static final DensityUtil INSTANCE = new DensityUtil();

    public int dp(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
