/*
 * Passes each outcome of a request on to an optional callback. On a failure or an exception it
 * first closes the IM channel named at construction, so the request's channel is shut before the
 * caller hears of the error. A null or empty channel name skips the close.
 */
package h.l.a.n.rtc;

import android.text.TextUtils;

import com.milero.michat.agoras.rtm.AgoraRTCCallImpl;
import com.netease.nimlib.sdk.RequestCallback;

public class ForwardingRequestCallback implements RequestCallback {

    private final AgoraRTCCallImpl call;

    private final String channelName;

    private final RequestCallback callback;

    public ForwardingRequestCallback(AgoraRTCCallImpl rtcCall, RequestCallback callback, String channelName) {
        super();
        this.call = rtcCall;
        this.callback = callback;
        this.channelName = channelName;
    }

    @Override
    public void onSuccess(Object o) {
        if (callback != null) {
            callback.onSuccess(o);
        }
    }

    @Override
    public void onFailed(int i) {
        if (!TextUtils.isEmpty(channelName)) {
            // The close gets a null callback, so nobody is told the result of the close.
            call.closeIMChannel(channelName, null);
        }
        if (callback != null) {
            callback.onFailed(i);
        }
    }

    @Override
    public void onException(Throwable throwable) {
        if (!TextUtils.isEmpty(channelName)) {
            call.closeIMChannel(channelName, null);
        }
        if (callback != null) {
            callback.onException(throwable);
        }
    }

}
