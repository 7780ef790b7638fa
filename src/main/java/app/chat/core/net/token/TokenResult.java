package app.chat.core.net.token;

/** An RTC channel token from the server. */
public class TokenResult {
    public String token;
}
