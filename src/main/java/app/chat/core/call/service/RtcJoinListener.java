/*
 * Token request callback: onSuccess carries the server's TokenResult, onFailed carries nothing.
 */
package app.chat.core.call.service;

import app.chat.core.net.token.TokenResult;

public interface RtcJoinListener {
    void onFailed();

    void onSuccess(TokenResult result);
}
