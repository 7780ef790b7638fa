// Stand-in for the Agora RTC SDK's VideoEncoderConfiguration: the video encoding settings given to the engine.
package io.agora.rtc.video;

public class VideoEncoderConfiguration {
    public static final VideoDimensions VD_640x480 = new VideoDimensions(640, 480);

    public VideoDimensions dimensions;
    public FRAME_RATE frameRate;
    /** 0 lets the engine choose. */
    public int bitrate;
    public ORIENTATION_MODE orientationMode;
    /**
     * The constructor leaves this null, while Agora's constructors set it to MAINTAIN_QUALITY.
     */
    public DEGRADATION_PREFERENCE degradationPrefer;

    public VideoEncoderConfiguration(VideoDimensions dimensions, FRAME_RATE frameRate, int bitrate, ORIENTATION_MODE orientationMode) {
        this.dimensions = dimensions;
        this.frameRate = frameRate;
        this.bitrate = bitrate;
        this.orientationMode = orientationMode;
    }

    public static class VideoDimensions {
        public final int width, height;

        public VideoDimensions(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    /**
     * Each of these three enums holds only one value; Agora's define others (more frame rates, the
     * adaptive and landscape orientation modes, other degradation preferences).
     */
    public enum FRAME_RATE { FRAME_RATE_FPS_15 }

    public enum ORIENTATION_MODE { ORIENTATION_MODE_FIXED_PORTRAIT }

    public enum DEGRADATION_PREFERENCE { MAINTAIN_FRAMERATE }
}
