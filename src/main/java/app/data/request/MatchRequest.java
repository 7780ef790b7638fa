package app.data.request;

/** Next page of match cards; countryCode "" for all countries. */
public class MatchRequest {
    public int pageSize;
    public String countryCode;
}
