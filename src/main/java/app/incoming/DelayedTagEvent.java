package app.incoming;

import chat.event.PlayEndEvent;
import p.a.a.c;

import java.util.TimerTask;

/**
 * When it fires, passes a PlayEndEvent for tag to c.c().f.
 */
public class DelayedTagEvent extends TimerTask {

    public final String tag;

    public DelayedTagEvent(String tag) {
        this.tag = tag;
    }

    @Override
    public void run() {
        c.c().f(new PlayEndEvent(tag));
    }
}
