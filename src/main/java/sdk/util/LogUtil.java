/*
 * Passes tag and message unchanged to Android's Log.d at debug level.
 */
package sdk.util;

import android.util.Log;

public class LogUtil {
    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }
}
