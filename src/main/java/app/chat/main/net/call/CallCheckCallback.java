/*
 * Receives the outcome of a call check: the parsed result, or an error code.
 */
package app.chat.main.net.call;

import app.chat.main.model.call.CallResult;

public interface CallCheckCallback {
    void onCall(CallResult result);

    void onFail(int code);
}
