package app.chat.core.call.av.model;

import com.milero.michat.agoras.rtm.AgoraCallInstance;
import com.milero.michat.agoras.rtm.AgoraRTCCallImpl;

/**
 * The chat's view of the call state, read from the call engine, and the account being chatted with.
 */
public class CallStateHolder {
    public String chattingAccount;

    /** A call is up: the peer joined RTC, or a call screen holds a call. */
    public boolean isCalling() {
        return AgoraRTCCallImpl.status == 3 || AgoraCallInstance.Holder.instance.inCall;
    }

    /** Any call activity at all: ringing in or out, or in a call. */
    public boolean isBusy() {
        return AgoraRTCCallImpl.status != 0 || AgoraCallInstance.Holder.instance.inCall;
    }

    public static class Holder {
        public static final CallStateHolder INSTANCE = new CallStateHolder();
    }
}
