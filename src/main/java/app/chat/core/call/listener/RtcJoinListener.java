package app.chat.core.call.listener;

import app.chat.core.bean.call.TokenBean;
import app.chat.core.net.token.TokenResult;

/**
 * The token answer under JoinChannelCallback's names: it is the token provider's listener, so it
 * can be passed wherever that one is taken.
 */
public interface RtcJoinListener extends app.chat.core.call.service.RtcJoinListener {
    void onTokenError();

    void onTokenSuccess(TokenBean result);

    @Override
    default void onFailed() {
        onTokenError();
    }

    @Override
    default void onSuccess(TokenResult result) {
        onTokenSuccess(new TokenBean(result.token));
    }
}
