/*
 * Wraps an optional outer RequestCallback around the invite request: each outcome first updates
 * the call object and then passes the same result on to the outer callback, if one was given. The
 * constructor keeps the channel, builder and invite info so that the outcomes, which arrive later,
 * can use them.
 */
package h.l.a.n.rtc;

import android.util.Log;

import com.milero.michat.agoras.rtm.AgoraRTCCallImpl;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.avsignalling.builder.InviteParamBuilder;
import com.netease.nimlib.sdk.avsignalling.model.ChannelFullInfo;

import h.l.a.n.model.CallInviteInfo;

/**
 * Outcome of the invite. A sent invite is kept in the call's inviteCache, which cancelCall needs;
 * a failed one ends the call like a failed join.
 */
public class InviteCallback implements RequestCallback<Void> {

    private final AgoraRTCCallImpl call;
    private final ChannelFullInfo channel;
    private final String toAccountId;
    private final String requestId;
    private final InviteParamBuilder builder;
    private final CallInviteInfo info;
    private final RequestCallback callback;

    public InviteCallback(AgoraRTCCallImpl rtcCall, ChannelFullInfo param, String toAccountId, String requestID,
                          InviteParamBuilder builder, CallInviteInfo info, RequestCallback callback) {
        this.call = rtcCall;
        this.channel = param;
        this.toAccountId = toAccountId;
        this.requestId = requestID;
        this.builder = builder;
        this.info = info;
        this.callback = callback;
    }

    @Override
    public void onSuccess(Void param) {
        Log.d("AgoraRTCCallImpl", "invite sent to " + toAccountId + " requestId = " + requestId);
        // The builder and invite info are stored before the outer callback runs, so anything it
        // triggers already finds the pending invite in the cache.
        call.inviteCache.invite = builder;
        call.inviteCache.inviteInfo = info;
        if (callback != null) {
            callback.onSuccess(param);
        }
    }

    @Override
    public void onFailed(int code) {
        Log.d("AgoraRTCCallImpl", "invite failed code = " + code);
        // The error is handled by the channel's id before the outer callback hears of the failure.
        AgoraRTCCallImpl.handleCallError(call, code, channel.getChannelId());
        if (callback != null) {
            callback.onFailed(code);
        }
    }

    @Override
    public void onException(Throwable exception) {
        // An exception carries no result code, so -1 is passed where onFailed passes the real one.
        AgoraRTCCallImpl.handleCallError(call, -1, channel.getChannelId());
        if (callback != null) {
            callback.onException(exception);
        }
    }
}
