/*
 * Turns a single onResult call into a RequestCallback. Code 200 clears the call's channelId and
 * reports success. Any other code is passed on as a failure. A null callback only skips the
 * forwarding.
 */
package h.l.a.n.rtc;

import com.milero.michat.agoras.rtm.AgoraRTCCallImpl;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.RequestCallbackWrapper;

public class CallbackResultWrapper extends RequestCallbackWrapper<Void> {

    private final AgoraRTCCallImpl call;

    private final RequestCallback callback;

    public CallbackResultWrapper(AgoraRTCCallImpl rtcCall, RequestCallback callback) {
        super();
        this.call = rtcCall;
        this.callback = callback;
    }

    @Override
    public void onResult(int code, Void result, Throwable exception) {
        if (code == 200) {
            // The clear happens before the callback runs, so the callback already sees channelId
            // as null.
            call.channelId = null;
            if (callback != null) {
                callback.onSuccess(result);
            }
        } else if (callback != null) {
            callback.onFailed(code);
        }
    }

}
