package app.data.model;

/** Answer to a like or pass: success when the like is mutual (a match). */
public class MatchResult {
    public boolean success;
    public MatchInfo info;
}
