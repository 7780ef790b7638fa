package app.chat.main.model.call;

/** The robot call screen's view of the server's call check. */
public class CallResult {
    /** The call may go ahead (VIP with diamonds for a minute). */
    public boolean isCalling;
    public boolean isVip;
    public boolean hasBalance;
}
