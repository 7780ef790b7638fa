// Stand-in for the Agora RTC SDK's IRtcEngineEventHandler: the engine's callbacks, no-ops until overridden.
package io.agora.rtc;

public abstract class IRtcEngineEventHandler {

    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
    }

    public void onLeaveChannel(RtcStats stats) {
    }

    public void onRequestToken() {
    }

    public void onTokenPrivilegeWillExpire(String token) {
    }

    public void onUserJoined(int uid, int elapsed) {
    }

    public void onUserOffline(int uid, int reason) {
    }

    public static class RtcStats {
        /** Seconds spent in the channel. */
        public int totalDuration;
    }
}
