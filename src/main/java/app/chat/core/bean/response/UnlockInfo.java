package app.chat.core.bean.response;

/** Relation to a peer: whether the signed-in account has unlocked any of the peer's photos, and their price (-1: none). */
public class UnlockInfo {
    public boolean unlocked;
    public int photoPrice = -1;
}
