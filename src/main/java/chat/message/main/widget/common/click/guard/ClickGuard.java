package chat.message.main.widget.common.click.guard;

import android.os.SystemClock;

/**
 * Drops a tap that comes within 500 ms of the last accepted one.
 */
public class ClickGuard {
    public static final ClickGuard INSTANCE = new ClickGuard();
    public long lastClick;

    public boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        if (lastClick != 0 && now - lastClick < 500) {
            return true;
        }
        lastClick = now;
        return false;
    }
}
