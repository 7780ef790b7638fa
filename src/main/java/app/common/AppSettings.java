/*
 * Reads and writes app settings. The country comes from the device locale. The guide-shown flag
 * lives in a private preferences file opened through the context held by DensityUtil.
 */
package app.common;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Locale;

/**
 * The app's saved settings (preferences of the application context).
 */
public class AppSettings {
    private static final AppSettings INSTANCE = new AppSettings();

    public static AppSettings getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        // DensityUtil.Holder.context must be set before any preference call, or this throws a
        // NullPointerException.
        return app.core.base.DensityUtil.Holder.context.getSharedPreferences("app_settings", Context.MODE_PRIVATE);
    }

    /** The user's country: the device's. */
    public String getCountryCode() {
        return Locale.getDefault().getCountry();
    }

    public boolean isGuideShown() {
        return prefs().getBoolean("guide_shown", false);
    }

    public void setGuideShown(boolean shown) {
        // apply writes to disk in the background, but a read right after already sees the new
        // value.
        prefs().edit().putBoolean("guide_shown", shown).apply();
    }
}
