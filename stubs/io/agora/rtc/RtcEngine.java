// Stand-in for the Agora RTC SDK's RtcEngine: carries no media; records what it is told and reports channel joins and leaves (and the remote user's, through remoteUserJoined/remoteUserOffline) to its handler on the main thread.
package io.agora.rtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import io.agora.rtc.video.VideoEncoderConfiguration;

import java.util.concurrent.ThreadLocalRandom;

public abstract class RtcEngine {
    private static RtcEngine current;

    public final String appId;
    public final IRtcEngineEventHandler handler;
    private final Handler main = new Handler(Looper.getMainLooper());
    /** The joined channel (null when not in one), its token and the local uid. */
    public String channel, token;
    public int uid;
    public long joinedAt;
    public boolean videoEnabled, audioEnabled, speakerphone;
    public int recordingVolume = 100;
    public VideoEncoderConfiguration videoEncoderConfiguration;

    private RtcEngine(String appId, IRtcEngineEventHandler handler) {
        this.appId = appId;
        this.handler = handler;
    }

    /** The one engine: made on the first call, kept until destroy(). */
    public static synchronized RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) {
        if (current == null) current = new RtcEngine(appId, handler) {};
        return current;
    }

    /** Drops the engine; reports not yet delivered are dropped with it. */
    public static synchronized void destroy() {
        current = null;
    }

    /** The other side: the remote user joined this engine's channel. */
    public static void remoteUserJoined(int uid) {
        RtcEngine engine = current;
        if (engine != null && engine.channel != null) engine.report(() -> engine.handler.onUserJoined(uid, 0));
    }

    /** The other side: the remote user left the channel (reason 0 = quit, 1 = dropped). */
    public static void remoteUserOffline(int uid, int reason) {
        RtcEngine engine = current;
        if (engine != null && engine.channel != null) engine.report(() -> engine.handler.onUserOffline(uid, reason));
    }

    private void report(Runnable event) {
        main.post(() -> {
            if (current == this) event.run();
        });
    }

    /** uid 0 lets the engine pick one. Joining while in a channel is refused (-17). */
    public int joinChannel(String token, String channelName, String optionalInfo, int uid) {
        if (channel != null) return -17;
        this.token = token;
        channel = channelName;
        this.uid = uid != 0 ? uid : ThreadLocalRandom.current().nextInt(1, Integer.MAX_VALUE);
        joinedAt = SystemClock.elapsedRealtime();
        int joinedUid = this.uid;
        report(() -> handler.onJoinChannelSuccess(channelName, joinedUid, 0));
        return 0;
    }

    public int leaveChannel() {
        if (channel == null) return 0;
        IRtcEngineEventHandler.RtcStats stats = new IRtcEngineEventHandler.RtcStats();
        stats.totalDuration = (int) ((SystemClock.elapsedRealtime() - joinedAt) / 1000);
        channel = null;
        token = null;
        report(() -> handler.onLeaveChannel(stats));
        return 0;
    }

    public int renewToken(String token) {
        this.token = token;
        return 0;
    }

    public int enableVideo() {
        videoEnabled = true;
        return 0;
    }

    public int disableVideo() {
        videoEnabled = false;
        return 0;
    }

    public int enableAudio() {
        audioEnabled = true;
        return 0;
    }

    public int setDefaultAudioRoutetoSpeakerphone(boolean speakerphone) {
        this.speakerphone = speakerphone;
        return 0;
    }

    public int adjustRecordingSignalVolume(int volume) {
        recordingVolume = volume;
        return 0;
    }

    public int setVideoEncoderConfiguration(VideoEncoderConfiguration config) {
        videoEncoderConfiguration = config;
        return 0;
    }
}
