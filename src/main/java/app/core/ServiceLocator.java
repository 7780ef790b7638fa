package app.core;

import app.chat.core.api.EventReporter;

public class ServiceLocator {
    public final Tracker tracker = new Tracker();

    public static class Holder {
        public static final ServiceLocator instance = new ServiceLocator();
    }

    /** Strategy statistics: each event is stored by the server's report log. */
    public static class Tracker {
        public void report(String event, long strategyId, long userId) {
            EventReporter.report("strategy", event, 0, "strategyId:" + strategyId + ",userId:" + userId);
        }
    }
}
