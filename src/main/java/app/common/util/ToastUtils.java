/*
 * Shows a short toast of a string resource using the application context held in AppGlobals.
 */
package app.common.util;

import android.widget.Toast;

import app.common.core.runtime.AppGlobals;

public class ToastUtils {

    public static void show(int resId) {
        Toast.makeText(AppGlobals.instance.application.context, resId, Toast.LENGTH_SHORT).show();
    }
}
