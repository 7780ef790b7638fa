package com.allatix.app.android.video.util;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;

import com.dueeeke.videoplayer.player.VideoView;

import app.video.MatchVideoController;

/**
 * The app's player view: rounded corners, a picture shape set ahead of play (videoWidth x
 * videoHeight, scaled by the scale type) and an overlay controller that follows the play state.
 * T is the player type slot of the library's generic view.
 */
public class MiloVideoView<T> extends VideoView {
    public int videoWidth;
    public int videoHeight;
    public MatchVideoController controller;

    public MiloVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCornner(final int radius) {
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        });
        setClipToOutline(true);
    }

    public void setVideoController(MatchVideoController controller) {
        if (this.controller != null) removeView(this.controller);
        this.controller = controller;
        addView(controller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        controller.setPlayState(playState);
    }

    @Override
    protected void setPlayState(int state) {
        super.setPlayState(state);
        if (controller != null) controller.setPlayState(state);
    }

    @Override
    protected int[] renderSize(int w, int h) {
        return videoWidth > 0 && videoHeight > 0 ? scale(w, h, videoWidth, videoHeight) : super.renderSize(w, h);
    }
}
