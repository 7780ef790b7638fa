/*
 * Shows a centered spinner over the match player, but only while the player reports
 * STATE_PREPARING. The owner forwards each player state to setPlayState, and every other state
 * hides the spinner.
 */
package app.video;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.dueeeke.videoplayer.player.VideoView;

/**
 * Overlay of the match player: a spinner while the video is being prepared.
 */
public class MatchVideoController extends FrameLayout {
    public final ProgressBar loading;

    public MatchVideoController(Context context) {
        super(context);
        loading = new ProgressBar(context);
        addView(loading, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // Starting in STATE_IDLE keeps the spinner hidden until preparation actually begins.
        setPlayState(VideoView.STATE_IDLE);
    }

    public void setPlayState(int state) {
        // GONE rather than INVISIBLE, so the hidden spinner takes no layout space.
        loading.setVisibility(state == VideoView.STATE_PREPARING ? VISIBLE : GONE);
    }
}
