/*
 * Forwards info and error messages to Android's Log at the i and e levels.
 */
package app.chat.core.common;

import android.util.Log;

public class LogUtil {
    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }
}
