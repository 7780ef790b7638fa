package app.chat.core.bean.response;

/** Relation to a peer: whether the signed-in account has unlocked any of the peer's photos. */
public class UnlockInfo {
    public boolean unlocked;
}
