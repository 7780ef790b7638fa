/*
 * Thin wrapper over one SharedPreferences file. getManager opens the named file in private mode
 * from the application context, and the int accessors read or write single keys.
 */
package app.base.common.helper;

import android.content.Context;
import android.content.SharedPreferences;

import app.common.core.runtime.AppGlobals;

/** Named preference files of the app. */
public class SharedPreferencesManager {
    public final SharedPreferences preferences;

    public SharedPreferencesManager(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public static SharedPreferencesManager getManager(String name) {
        // Each call builds a new wrapper, but the platform hands back the same preferences object
        // for a given name.
        return new SharedPreferencesManager(AppGlobals.instance.application.context.getSharedPreferences(name, Context.MODE_PRIVATE));
    }

    public int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        // apply() makes the value readable through getInt at once but writes it to disk
        // asynchronously.
        preferences.edit().putInt(key, value).apply();
    }
}
