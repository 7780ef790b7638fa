/*
 * Returns a random install id, created on the first call and stored in the "client" preferences.
 */
package app.module.main.core.util;

import android.content.SharedPreferences;

import java.util.UUID;

import app.common.core.runtime.AppGlobals;

public class ClientUtils {
    /** This install's id, made once and kept in preferences. */
    public static String getClientId() {
        SharedPreferences prefs = AppGlobals.instance.application.context.getSharedPreferences("client", 0);
        String id = prefs.getString("clientId", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            // apply writes to disk asynchronously but updates the in-memory preferences at once,
            // so later calls in this process read the same id.
            prefs.edit().putString("clientId", id).apply();
        }
        return id;
    }
}
