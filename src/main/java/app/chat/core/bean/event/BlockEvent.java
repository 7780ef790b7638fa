package app.chat.core.bean.event;

/** The user with this server id was blocked. */
public class BlockEvent {
    public final String userId;

    public BlockEvent(String userId) {
        this.userId = userId;
    }
}
