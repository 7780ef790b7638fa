package app.event;

/** Posted when the signed-in account has said hi to a user (callerId: that user's id). */
public class SayHiEvent {
    public final String callerId;

    public SayHiEvent(String callerId) {
        this.callerId = callerId;
    }
}
