package app.chat.core.api;

import app.chat.core.repository.ServerApi;

/** The call screens' event reports, stored by the server. */
public class EventReporter {
    public static void report(String tag, String event, int code, String msg) {
        ServerApi.report(tag, event, code, msg);
    }
}
