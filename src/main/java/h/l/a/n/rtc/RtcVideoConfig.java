/*
 * Holds video encoder settings with fixed starting values: 640x480, 15 frames per second, fixed
 * portrait orientation, and keeping the frame rate when quality has to drop. The fields are
 * public, so callers can change any of them after construction.
 */
package h.l.a.n.rtc;

import app.chat.core.api.AccountManager;

import io.agora.rtc.video.VideoEncoderConfiguration;

public class RtcVideoConfig {

    public VideoEncoderConfiguration.VideoDimensions videoDimensions;
    public VideoEncoderConfiguration.FRAME_RATE frameRate;
    public VideoEncoderConfiguration.ORIENTATION_MODE orientationMode;
    public VideoEncoderConfiguration.DEGRADATION_PREFERENCE degradationPreference;

    public RtcVideoConfig() {
        this.videoDimensions = VideoEncoderConfiguration.VD_640x480;
        this.frameRate = VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_15;
        this.orientationMode = VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_FIXED_PORTRAIT;
        this.degradationPreference = VideoEncoderConfiguration.DEGRADATION_PREFERENCE.MAINTAIN_FRAMERATE;
        String accId = AccountManager.Holder.INSTANCE.userStore.getUser().accId;
    }

}
