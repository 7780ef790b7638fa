/*
 * Result of CallRepository.requestCall: onCall with the CallInfo, or onFail with the code.
 */
package app.chat.core.repository.call;

import app.chat.core.bean.response.CallInfo;

public interface CallCallback {
    void onFail(int code);

    void onCall(CallInfo info);
}
