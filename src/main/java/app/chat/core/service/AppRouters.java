package app.chat.core.service;

import app.chat.core.repository.ServerApi;

/** Routes of the chat to app-wide services. */
public class AppRouters {
    public final Router router = new Router();

    public static class Router {
        /** Reports an event of a robot strategy message to the server (/report). */
        public void reportStrategy(String event, long strategyId, long userId) {
            ServerApi.report("strategy", event, (int) strategyId, "userId=" + userId);
        }
    }

    public static class Holder {
        public static final AppRouters INSTANCE = new AppRouters();
    }
}
