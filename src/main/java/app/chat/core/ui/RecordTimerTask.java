package app.chat.core.ui;

import java.util.TimerTask;

import com.milero.michat.ui.TalkActivity;

/** Every tick while recording, asks the chat to scale the record icon by the loudness. */
public class RecordTimerTask extends TimerTask {
    public final TalkActivity activity;

    public RecordTimerTask(TalkActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.recordStarted) {
            activity.amplitudeHandler.sendEmptyMessage(0);
        }
    }
}
