package app.chat.main.model;

/** A user as the robot call screen reads the server's user lookup. */
public class UserBean {
    public String userId;
    public String nickname;
}
