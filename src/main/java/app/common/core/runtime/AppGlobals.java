package app.common.core.runtime;

import android.content.Context;

/**
 * Process-wide values; the application fills them once at start.
 */
public class AppGlobals {
    public static AppGlobals instance = new AppGlobals();
    public final ApplicationInfo application = new ApplicationInfo();

    public static class ApplicationInfo {
        public Context context;
    }
}
