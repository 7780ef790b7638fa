package app.chat.core.common;

import app.chat.core.repository.ServerApi;

/** Error reports of the RTC call, stored by the server. */
public class ErrorReporter {
    public static void report(String page, String action, int code, String msg) {
        ServerApi.report(page, action, code, msg);
    }
}
