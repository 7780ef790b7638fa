/*
 * Writes debug-level messages to the Android log under the given tag.
 */
package app.chat.main.util;

import android.util.Log;

public class Logger {
    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }
}
