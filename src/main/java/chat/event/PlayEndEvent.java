package chat.event;

import app.chat.main.model.event.HangUpEvent;

/**
 * The robot call's video time is up (AutoPlayCallListener): the hang-up of that call's channel,
 * so its screen closes as on a HangUpEvent.
 */
public class PlayEndEvent extends HangUpEvent {
    public PlayEndEvent(String tag) {
        super(tag);
    }
}
