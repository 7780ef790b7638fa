package app.event;

import android.app.Activity;

/**
 * Checks and requests runtime permissions; CallbackHub holds at most one instance in its handler field.
 */
public interface EventHandler {
    boolean hasPermission(Activity activity, String permission);

    /** Answers callback (may be null) with onResult(all granted). */
    void requestPermissions(Activity activity, CallbackHub.StateCallback callback, String[] permissions);
}
