package app.chat.core.call.service;

import com.netease.nimlib.sdk.avsignalling.event.InvitedEvent;

import io.agora.rtc.IRtcEngineEventHandler;

/**
 * What AgoraRTCCallImpl reports about a call. Listeners are held weakly (see addListener) and
 * take only the events they need.
 */
public interface CallEventListener {
    default void onInvited(InvitedEvent event) {
    }

    default void onRejectedBusy(String account) {
    }

    default void onRejectedByUser(String account) {
    }

    default void onCanceled(String account) {
    }

    default void onClosed(String account) {
    }

    /** fatal: the call is over. */
    default void onError(int code, String msg, boolean fatal) {
    }

    default void onTimeout() {
    }

    default void onUserJoined(int uid, int elapsed) {
    }

    default void onJoinChannelSuccess(String channel, int uid, int elapsed) {
    }

    default void onLeaveChannel(IRtcEngineEventHandler.RtcStats stats) {
    }

    default void onUserHungUp(int uid) {
    }

    default void onUserDisconnected(int uid) {
    }
}
