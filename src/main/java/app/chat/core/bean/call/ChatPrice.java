package app.chat.core.bean.call;

/** A peer's price per minute (diamonds) for "videoChat" or "voiceChat". */
public class ChatPrice {
    public String type;
    public int price;
}
