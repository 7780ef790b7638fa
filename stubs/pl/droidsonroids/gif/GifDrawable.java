// Stand-in for android-gif-drawable's GifDrawable (pl.droidsonroids.gif), whose GIF decoder is an
// Android-only native library: it draws one still frame and "plays" by counting loops of a fixed
// length on the main looper, reporting each finished loop to its AnimationListeners. It pauses
// while its GifImageView is off the window.
package pl.droidsonroids.gif;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.List;

public class GifDrawable extends Drawable {
    /** Length of one loop at speed 1. */
    public static final long LOOP_MS = 1000;

    private final Drawable frame;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<AnimationListener> listeners = new ArrayList<>();
    private final Runnable loopEnd = this::onLoopEnd;
    private int loopCount; // 0 = endless
    private int loop;
    private float speed = 1f;
    private long loopStart;
    private long position;
    private boolean running;
    private boolean attached = true;

    /** Like the real one, a new drawable starts playing at once. */
    public GifDrawable(Drawable frame) {
        this.frame = frame;
        start();
    }

    public void setLoopCount(int loopCount) {
        this.loopCount = loopCount;
    }

    public void setSpeed(float speed) {
        position = elapsed();
        this.speed = speed;
        reschedule();
    }

    /** Restarts the current pass at the given time (ms) and the loop count from the first loop. */
    public void seekTo(int ms) {
        loop = 0;
        position = ms;
        reschedule();
    }

    public void start() {
        if (running) return;
        running = true;
        reschedule();
    }

    public void addAnimationListener(AnimationListener listener) {
        listeners.add(listener);
    }

    public boolean removeAnimationListener(AnimationListener listener) {
        return listeners.remove(listener);
    }

    void setAttached(boolean attached) {
        position = elapsed();
        this.attached = attached;
        reschedule();
    }

    private boolean ticking() {
        return running && attached;
    }

    private long elapsed() {
        return ticking() ? position + (long) ((SystemClock.uptimeMillis() - loopStart) * speed) : position;
    }

    private void reschedule() {
        handler.removeCallbacks(loopEnd);
        if (!ticking()) return;
        loopStart = SystemClock.uptimeMillis();
        handler.postDelayed(loopEnd, (long) (Math.max(0, LOOP_MS - position) / speed));
    }

    private void onLoopEnd() {
        int done = loop++;
        position = 0;
        if (loopCount != 0 && loop >= loopCount) {
            running = false;
            loop = 0;
        }
        reschedule();
        for (AnimationListener l : new ArrayList<>(listeners)) l.onAnimationCompleted(done);
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        frame.draw(canvas);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        frame.setBounds(bounds);
    }

    @Override
    public int getIntrinsicWidth() {
        return frame.getIntrinsicWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return frame.getIntrinsicHeight();
    }

    @Override
    public void setAlpha(int alpha) {
        frame.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        frame.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
