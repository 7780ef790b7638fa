package app.data.remote.bean;

/** The profile screen's view of the server's call check. */
public class AllowCallResult {
    public String callId;
    /** Diamonds of the signed-in account. */
    public long balance;
    public boolean callable;
    public boolean vip;
}
