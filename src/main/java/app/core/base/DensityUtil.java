package app.core.base;

import android.content.Context;

/**
 * Holds the application context; the application sets it once at start.
 */
public class DensityUtil {
    public static class Holder {
        public static Context context;
    }
}
