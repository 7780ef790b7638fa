/*
 * Waits for the RTC token of a pending join. When the token arrives, it joins the RTC channel with
 * the stored name, info and uid. A token error clears the stored token and hands off to the call's
 * own token-error handling.
 */
package h.l.a.n.rtc;

import com.milero.michat.agoras.rtm.AgoraRTCCallImpl;

import app.chat.core.bean.call.TokenBean;
import app.chat.core.call.listener.RtcJoinListener;

public class JoinChannelCallback implements RtcJoinListener {

    private final AgoraRTCCallImpl call;

    private final String channelName;

    private final String optionalInfo;

    private final int uid;

    public JoinChannelCallback(AgoraRTCCallImpl rtcCall, String channelName, String optionalInfo, int uid) {
        super();
        this.call = rtcCall;
        this.channelName = channelName;
        this.optionalInfo = optionalInfo;
        this.uid = uid;
    }

    @Override
    public void onTokenError() {
        call.rtcToken = null;
        AgoraRTCCallImpl.handleTokenError(call);
    }

    @Override
    public void onTokenSuccess(TokenBean result) {
        // A token that arrives after the join is no longer pending leads to cancelCall instead of
        // a join.
        if (!call.joinPending) {
            call.cancelCall(null);
            return;
        }

        this.call.rtcToken = result.token;
        int code = call.rtcEngine.joinChannel(call.rtcToken, channelName, optionalInfo, uid);
        // Any nonzero return from joinChannel counts as failure. The error is reported with the
        // flag true, and then the call state is reset.
        if (code != 0) {
            call.callbacks.onError(code, "join rtc channel failed", true);
            this.call.resetState();
        }
    }

}
