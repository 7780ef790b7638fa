package app.chat.main.net;

import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Map;

import app.chat.core.repository.ServerApi;
import app.chat.main.model.UserBean;

/**
 * The robot call screen's client of the app's server.
 */
public class NetworkHelper {
    /** Where downloaded cover videos are kept; set by the call side. */
    public Object fileCacheProvider;

    public void batchQueryUsers(String reqTag, List<String> uids, DataCallback<List<UserBean>> callback) {
        ServerApi.call(reqTag, "/user/batch", Map.of("ids", uids), new TypeToken<List<UserBean>>() {
        }.getType(), callback);
    }

    public static void reportError(String page, String action, int code, String msg) {
        ServerApi.report(page, action, code, msg);
    }

    public static class Holder {
        public static final NetworkHelper instance = new NetworkHelper();
    }
}
