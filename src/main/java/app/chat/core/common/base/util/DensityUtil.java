package app.chat.core.common.base.util;

import android.content.Context;

/**
 * Holds the application context; the application sets it once at start.
 */
public class DensityUtil {
    public static Context appContext;
}
