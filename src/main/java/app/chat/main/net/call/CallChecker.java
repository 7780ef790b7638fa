/*
 * Posts a call check for a user and entry type to the server. It forwards the parsed CallResult or
 * the error code to the caller's callback, which HttpManager runs on the main thread.
 */
package app.chat.main.net.call;

import java.util.Map;

import app.chat.main.model.call.CallResult;
import app.common.util.HttpManager;

/**
 * The robot call screen's call check (same server check as the chat's).
 */
public class CallChecker {
    public static final CallChecker instance = new CallChecker();

    public void check(String tag, String page, String userId, String enter, CallCheckCallback callback) {
        HttpManager.getInstance().post(tag, "/call/check", Map.of("userId", userId, "enter", enter), CallResult.class, new HttpManager.Callback<CallResult>() {
            @Override
            public void onSuccess(CallResult data) {
                callback.onCall(data);
            }

            @Override
            public void onError(int code, String msg) {
                // The server's message is dropped here, so only the code reaches the callback.
                callback.onFail(code);
            }
        });
    }
}
