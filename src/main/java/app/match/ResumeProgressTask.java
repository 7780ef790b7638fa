package app.match;

import android.widget.ProgressBar;

/**
 * The countdown continued from where the bars stand (after the match dialogs), one step per tick.
 */
public class ResumeProgressTask extends StartProgressTask {

    public ResumeProgressTask(MatchFragment fragment) {
        super(fragment);
    }

    @Override
    protected int nextProgress(ProgressBar bar) {
        return bar.getProgress() - 1;
    }
}
