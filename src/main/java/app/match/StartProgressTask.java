package app.match;

import android.widget.ProgressBar;

import java.util.TimerTask;

/**
 * Countdown of the top card on both bars, one step per 100 ms tick: full on the first tick, then one
 * step less each tick; it stops at 0. ProgressBar takes progress from any thread.
 */
public class StartProgressTask extends TimerTask {
    protected final MatchFragment fragment;
    private int ticks;

    public StartProgressTask(MatchFragment fragment) {
        this.fragment = fragment;
    }

    protected int nextProgress(ProgressBar bar) {
        return bar.getMax() - ticks++;
    }

    @Override
    public void run() {
        int progress = Math.max(0, nextProgress(fragment.binding.progressLeft));
        fragment.binding.progressLeft.setProgress(progress);
        fragment.binding.progressRight.setProgress(progress);
        if (progress == 0) {
            cancel();
        }
    }
}
