package sdk.model;

/**
 * The matched user handed to the chat.
 */
public class UserBean {
    public String userId;
    public String nickname;
    public String avatar;
    public String extra;
}
