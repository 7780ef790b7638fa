package app.data.request;

/** action "like" or "pass" on the card of accountId. */
public class MatchActionRequest {
    public String action;
    public String accountId;
    public String source;
}
