package app.chat.core.bean.call;

/** An RTC channel token, as JoinChannelCallback reads it. */
public class TokenBean {
    public String token;

    public TokenBean(String token) {
        this.token = token;
    }
}
