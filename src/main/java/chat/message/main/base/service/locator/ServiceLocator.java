package chat.message.main.base.service.locator;

import app.chat.core.repository.ServerApi;

public class ServiceLocator {
    public static final PointService pointService = new PointService();

    /** Reports a message event (e.g. a strategy message read) to the server. */
    public static class PointService {
        public void reportPoint(String event, Integer strategyId, Integer userId) {
            ServerApi.report("chat", event, strategyId, "userId=" + userId);
        }
    }
}
