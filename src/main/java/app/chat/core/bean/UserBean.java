package app.chat.core.bean;

import java.util.List;

import app.chat.core.bean.call.ChatPrice;

/**
 * A user as the server describes it. uuid is the server's user id, accountId the IM account.
 */
public class UserBean {
    public String uuid;
    public String accountId;
    public String nickname;
    public String avatarUrl;
    public String coverUrl;
    /** "1" is male. */
    public String gender;
    public String language;
    public boolean busy;
    public boolean online;
    public int kind;
    public String tagInfo;
    public List<ChatPrice> priceList;
}
