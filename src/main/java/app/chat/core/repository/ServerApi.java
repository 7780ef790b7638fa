package app.chat.core.repository;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.chat.core.api.HttpCallback;
import app.chat.core.bean.UserBean;
import app.common.util.HttpManager;
import app.main.lib.base.manager.RequestManagerImpl;

/**
 * The chat's client of the app's server.
 */
public class ServerApi {
    private static final Type USERS = new TypeToken<List<UserBean>>() {
    }.getType();

    /** Pending chat callbacks keyed by tag (see TalkActivity). */
    public RequestManagerImpl requestManager = new RequestManagerImpl();

    public void batchQueryUsers(String tag, List<String> ids, UserQueryCallback callback) {
        call(tag, "/user/batch", Map.of("ids", ids), USERS, callback);
    }

    public void batchQueryUsers(String tag, List<String> ids, HttpCallback<List<UserBean>> callback) {
        call(tag, "/user/batch", Map.of("ids", ids), USERS, callback);
    }

    /** Stores an event or error report on the server; nobody waits for the answer. */
    public static void report(String page, String action, int code, String msg) {
        Map<String, Object> body = new HashMap<>();
        body.put("page", page);
        body.put("action", action);
        body.put("code", code);
        body.put("msg", msg);
        HttpManager.getInstance().post("report", "/report", body, Object.class, null);
    }

    /** One request answered to an HttpCallback: onStart first, then the result or the failure. */
    public static <T> void call(String tag, String path, Object body, Type type, HttpCallback<? super T> callback) {
        callback.onStart();
        HttpManager.getInstance().post(tag, path, body, type, new HttpManager.Callback<T>() {
            @Override
            public void onSuccess(T data) {
                callback.onSuccess(data);
            }

            @Override
            public void onError(int code, String msg) {
                callback.onFailed(code, msg);
            }
        });
    }

    public static class Holder {
        public static final ServerApi INSTANCE = new ServerApi();
    }
}
