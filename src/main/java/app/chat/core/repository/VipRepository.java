/*
 * Posts an empty body to /vip/check and reads the vip member of the JSON answer before passing it
 * on. HTTP failures go to onFailed with the code and message.
 */
package app.chat.core.repository;

import com.google.gson.JsonObject;

import java.util.Collections;

import app.common.util.HttpManager;

/**
 * Asks the server whether the signed-in account is VIP; the callback gets a Boolean.
 */
public class VipRepository {

    public void checkVip(String tag, String name, UserQueryCallback callback) {
        // onStart runs before the post is made.
        callback.onStart();
        HttpManager.getInstance().post(tag, "/vip/check", Collections.emptyMap(), JsonObject.class, new HttpManager.Callback<JsonObject>() {
            @Override
            public void onSuccess(JsonObject data) {
                // TalkVipCallback compares this value with Boolean.TRUE, so only true turns VIP
                // on.
                callback.onSuccess(data.get("vip").getAsBoolean());
            }

            @Override
            public void onError(int code, String msg) {
                callback.onFailed(code, msg);
            }
        });
    }

    public static class Holder {
        public static final VipRepository INSTANCE = new VipRepository();
    }
}
