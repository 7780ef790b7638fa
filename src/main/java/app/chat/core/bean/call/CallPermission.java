package app.chat.core.bean.call;

/** The call screens' view of the server's call check. */
public class CallPermission {
    public boolean allowed;
    /** Diamonds are short for a minute of the peer's price (same flag as CallInfo.needUpgrade). */
    public boolean needVip;
    public boolean isVip;
}
