package app.chat.core.bean;

/** A tip shown on top of the chat for duration ms (stored as JSON under "tradeTip"). */
public class TradeTip {
    public boolean enabled;
    public String text;
    public long duration;
}
