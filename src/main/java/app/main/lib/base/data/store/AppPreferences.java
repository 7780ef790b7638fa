/*
 * Gives a single lazily created handle to the private "app_preferences" SharedPreferences file.
 * The instance is made on the first getInstance call, and its field initializer reads AppGlobals'
 * context then, so AppGlobals must be ready first.
 */
package app.main.lib.base.data.store;

import android.content.Context;
import android.content.SharedPreferences;

import app.common.core.runtime.AppGlobals;

/** The app's main preference file. */
public class AppPreferences {
    private static AppPreferences instance;
    public final SharedPreferences preferences = AppGlobals.instance.application.context
            .getSharedPreferences("app_preferences", Context.MODE_PRIVATE);

    public static AppPreferences getInstance() {
        if (instance == null) {
            instance = new AppPreferences();
        }
        return instance;
    }
}
