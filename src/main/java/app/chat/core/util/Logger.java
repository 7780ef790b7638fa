package app.chat.core.util;

import android.util.Log;

/** Debug log of the chat. */
public class Logger {
    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }
}
