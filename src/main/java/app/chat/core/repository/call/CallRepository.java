/*
 * Posts the peer's account id and the enter mode to /call/check. The parsed CallInfo goes to
 * onCall; on failure only the error code reaches onFail and the message is dropped.
 */
package app.chat.core.repository.call;

import java.util.Map;

import app.chat.core.bean.response.CallInfo;
import app.common.util.HttpManager;

/**
 * The chat's call check: may the signed-in account call this peer ("videoChat" / "voiceChat")?
 */
public class CallRepository {
    public static final CallRepository INSTANCE = new CallRepository();

    public void requestCall(String tag, String name, String accountId, String enter, CallCallback callback) {
        // Map.of rejects null values, so accountId and enter must be non-null or this throws.
        HttpManager.getInstance().post(tag, "/call/check", Map.of("userId", accountId, "enter", enter), CallInfo.class, new HttpManager.Callback<CallInfo>() {
            @Override
            public void onSuccess(CallInfo data) {
                callback.onCall(data);
            }

            @Override
            public void onError(int code, String msg) {
                callback.onFail(code);
            }
        });
    }
}
