package app.chat.main.model.event;

/** The robot call on this channel is over: its screen closes. */
public class HangUpEvent {
    public final String channelId;

    public HangUpEvent(String channelId) {
        this.channelId = channelId;
    }
}
