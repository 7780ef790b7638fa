package chat.message.main.base.service.locator;

import java.util.HashMap;
import java.util.Map;

import app.common.util.HttpManager;
import chat.message.main.util.Logger;

public class ServiceLocator {
    public static final PointService pointService = new PointService();

    /** Reports a message event (e.g. a strategy message read) to the server's /report. */
    public static class PointService {
        public void reportPoint(String event, Integer strategyId, Integer userId) {
            Map<String, Object> body = new HashMap<>();
            body.put("page", "chat");
            body.put("action", event);
            body.put("code", strategyId);
            body.put("msg", "userId=" + userId);
            HttpManager.getInstance().post("pointService", "/report", body, Object.class, new HttpManager.Callback<Object>() {
                @Override
                public void onSuccess(Object data) {
                }

                @Override
                public void onError(int code, String msg) {
                    Logger.log("reportPoint", event + " failed: " + code + " " + msg);
                }
            });
        }
    }
}
