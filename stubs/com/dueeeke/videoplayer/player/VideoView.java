// Stand-in for the dueeeke video player's VideoView (com.dueeeke.videoplayer): a FrameLayout that
// plays one URL with android.media.MediaPlayer on a TextureView, scales it by the screen scale type
// and reports play states (the library's numbers) to its OnStateChangeListeners.
package com.dueeeke.videoplayer.player;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class VideoView extends FrameLayout implements TextureView.SurfaceTextureListener {
    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;
    /**
     * The library also has buffering (6), buffered (7) and start-abort (8) states, which this stub
     * never reports.
     */
    public static final int STATE_PLAYBACK_COMPLETED = 5;
    public static final int SCREEN_SCALE_DEFAULT = 0;
    public static final int SCREEN_SCALE_CENTER_CROP = 5;

    public interface OnStateChangeListener {
        /**
         * Never called by this stub; the library reports normal, full-screen and tiny-screen
         * changes here.
         */
        void onPlayerStateChanged(int playerState);

        void onPlayStateChanged(int playState);
    }

    public List<OnStateChangeListener> stateChangeListeners = new ArrayList<>();
    protected MediaPlayer player;
    protected TextureView textureView;
    protected Surface surface;
    protected String url;
    protected int playState = STATE_IDLE;
    protected int scaleType = SCREEN_SCALE_DEFAULT;
    protected boolean looping;
    protected boolean mute;
    protected int videoW;
    protected int videoH;

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /** Starts from the URL when idle, or continues a paused player. */
    public void start() {
        if (player != null) {
            resume();
            return;
        }
        if (textureView == null) {
            textureView = new TextureView(getContext());
            textureView.setSurfaceTextureListener(this);
            addView(textureView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        player = new MediaPlayer();
        player.setLooping(looping);
        setMute(mute);
        if (surface != null) player.setSurface(surface);
        player.setOnPreparedListener(mp -> {
            setPlayState(STATE_PREPARED);
            mp.start();
            setPlayState(STATE_PLAYING);
        });
        player.setOnVideoSizeChangedListener((mp, w, h) -> {
            videoW = w;
            videoH = h;
            requestLayout();
        });
        player.setOnCompletionListener(mp -> setPlayState(STATE_PLAYBACK_COMPLETED));
        player.setOnErrorListener((mp, what, extra) -> {
            setPlayState(STATE_ERROR);
            return true;
        });
        setPlayState(STATE_PREPARING);
        try {
            player.setDataSource(url);
            player.prepareAsync();
        } catch (Exception e) {
            setPlayState(STATE_ERROR);
        }
    }

    public void pause() {
        if (playState == STATE_PLAYING) {
            player.pause();
            setPlayState(STATE_PAUSED);
        }
    }

    public void resume() {
        if (playState == STATE_PAUSED) {
            player.start();
            setPlayState(STATE_PLAYING);
        }
    }

    public void release() {
        if (player != null) {
            player.release();
            player = null;
            setPlayState(STATE_IDLE);
        }
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
        if (player != null) player.setLooping(looping);
    }

    public void setMute(boolean mute) {
        this.mute = mute;
        float v = mute ? 0f : 1f;
        if (player != null) player.setVolume(v, v);
    }

    /** Length of the video in ms once prepared, else 0. */
    public long getDuration() {
        return player != null && playState >= STATE_PREPARED ? player.getDuration() : 0;
    }

    public void setScreenScaleType(int scaleType) {
        this.scaleType = scaleType;
        requestLayout();
    }

    /** Replaces all listeners with this one. */
    public void setOnStateChangeListener(OnStateChangeListener listener) {
        stateChangeListeners.clear();
        stateChangeListeners.add(listener);
    }

    protected void setPlayState(int state) {
        playState = state;
        for (OnStateChangeListener l : new ArrayList<>(stateChangeListeners)) l.onPlayStateChanged(state);
    }

    /** Size of the picture in a w x h box: center crop covers the box, the default fits inside it. */
    protected int[] renderSize(int w, int h) {
        return scale(w, h, videoW, videoH);
    }

    protected int[] scale(int w, int h, int vw, int vh) {
        if (vw == 0 || vh == 0) return new int[] { w, h };
        float sx = (float) w / vw, sy = (float) h / vh;
        // The library's other scale types (16:9, 4:3, match parent, original) all fit like the
        // default here: for example, a 1920x1080 video in a 1080x1920 box gives 1080x608 by
        // default (s = 0.5625) and 3413x1920 with center crop (s = 1.778).
        float s = scaleType == SCREEN_SCALE_CENTER_CROP ? Math.max(sx, sy) : Math.min(sx, sy);
        return new int[] { Math.round(vw * s), Math.round(vh * s) };
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (textureView != null) {
            int[] s = renderSize(r - l, b - t);
            int x = (r - l - s[0]) / 2, y = (b - t - s[1]) / 2;
            textureView.layout(x, y, x + s[0], y + s[1]);
        }
    }

    /** A player view taken off the screen stops playing. */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        release();
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture st, int w, int h) {
        surface = new Surface(st);
        if (player != null) player.setSurface(surface);
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture st) {
        if (player != null) player.setSurface(null);
        surface.release();
        surface = null;
        return true;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture st, int w, int h) {
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture st) {
    }
}
