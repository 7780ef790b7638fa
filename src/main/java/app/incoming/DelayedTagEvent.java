package app.incoming;

import chat.event.PlayEndEvent;
import org.greenrobot.eventbus.EventBus;

import java.util.TimerTask;

/**
 * When it fires, passes a PlayEndEvent for tag to EventBus.getDefault().post.
 */
public class DelayedTagEvent extends TimerTask {

    public final String tag;

    public DelayedTagEvent(String tag) {
        this.tag = tag;
    }

    @Override
    public void run() {
        EventBus.getDefault().post(new PlayEndEvent(tag));
    }
}
