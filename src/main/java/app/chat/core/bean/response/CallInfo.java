package app.chat.core.bean.response;

/** The chat's view of the server's call check. */
public class CallInfo {
    public String callId;
    /** Seconds of call the balance pays for. */
    public long duration;
    public boolean callable;
    /** Diamonds are short for a minute of the peer's price. */
    public boolean needUpgrade;
    public boolean vip;
}
