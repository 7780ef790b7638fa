/*
 * Posts userId and enter to /call/check. On success the listener gets the parsed CallPermission;
 * on failure it gets only the error code.
 */
package app.chat.core.api;

import java.util.Map;

import app.chat.core.bean.call.CallPermission;
import app.common.util.HttpManager;

/**
 * The call screens' call check (same server check as the chat's).
 */
public class CallPermissionChecker {

    public interface OnCheckListener {
        void onCall(CallPermission permission);

        void onFail(int errorCode);
    }

    public static void check(String tag, String userId, String enter, OnCheckListener listener) {
        // Map.of rejects null values, so a null userId or enter throws here, before any request is
        // sent.
        HttpManager.getInstance().post(tag, "/call/check", Map.of("userId", userId, "enter", enter), CallPermission.class, new HttpManager.Callback<CallPermission>() {
            @Override
            public void onSuccess(CallPermission data) {
                listener.onCall(data);
            }

            @Override
            public void onError(int code, String msg) {
                // The server's message text is dropped; listeners see only the code.
                listener.onFail(code);
            }
        });
    }
}
