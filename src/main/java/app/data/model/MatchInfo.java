package app.data.model;

/** The matched peer. */
public class MatchInfo {
    /** Set when the signed-in account is VIP: the match opens the chat at once. */
    public boolean chatEnabled;
    public String userId;
    public String nickname;
    public String avatar;
    public String extra;
    public boolean hasSession;
    public long sessionId;
    public String connectAvatar;
}
