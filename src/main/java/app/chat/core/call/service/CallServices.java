package app.chat.core.call.service;

import java.util.HashMap;
import java.util.Map;

import app.chat.core.net.token.TokenResult;
import app.common.util.HttpManager;

/**
 * Services of the call: the RTC token comes from the app's server.
 */
public class CallServices {
    private static final CallServices INSTANCE = new CallServices();
    public final TokenProvider tokenProvider = new TokenProvider();

    public static CallServices get() {
        return INSTANCE;
    }

    public static class TokenProvider {
        /** uid may be null: the server then issues the token for the signed-in account. */
        public void requestToken(String channelName, String uid, RtcJoinListener listener) {
            Map<String, String> body = new HashMap<>();
            body.put("channelName", channelName);
            body.put("uid", uid);
            HttpManager.getInstance().post("rtc-token", "/rtc/token", body, TokenResult.class, new HttpManager.Callback<TokenResult>() {
                @Override
                public void onSuccess(TokenResult data) {
                    listener.onSuccess(data);
                }

                @Override
                public void onError(int code, String msg) {
                    listener.onFailed();
                }
            });
        }
    }
}
