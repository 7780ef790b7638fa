package sdk.model.report;

/** An event report of the match screen (sent to the server's /report). */
public class ReportEvent {
    public String page;
    public String action;
    public int code;
    public String message;
}
