package app.chat.core.signal.nim.listener;

import android.os.SystemClock;

import com.milero.michat.agoras.rtm.AgoraCallInstance;
import com.milero.michat.agoras.rtm.AgoraRTCCallImpl;
import com.netease.nimlib.sdk.avsignalling.constant.ChannelType;

/**
 * Outcomes of a call that leave a call record in the chat (see AgoraRTCCallImpl.sendCallMessage).
 */
public interface CallStateListener {
    void onPeerBusy(ChannelType type, String peerAccountId, int uid, String rAccId);

    void onCanceled(ChannelType type, String peerAccountId, int uid, String rAccId);

    void onRejected(ChannelType type, String peerAccountId, int uid, String rAccId);

    void onTimeout(ChannelType type, String peerAccountId, int uid, String rAccId);

    /**
     * The "finished" outcome (status 1). Its duration is the talk time since the peer joined
     * (AgoraCallInstance.talkStart), 0 if the call never connected.
     */
    default void onCallFinished(ChannelType type, String peerAccountId, int uid, String rAccId) {
        long start = AgoraCallInstance.Holder.instance.talkStart;
        int seconds = start == 0 ? 0 : (int) ((SystemClock.elapsedRealtime() - start) / 1000);
        AgoraRTCCallImpl.sendCallMessage(AgoraRTCCallImpl.getInstance(), type, peerAccountId, 1, uid, seconds, rAccId);
    }
}
