package chat.message.main.im.session;

/**
 * The signed-in IM user as the message list reads it; the application sets it at start.
 */
public class SessionHolder {
    public static final SessionHolder INSTANCE = new SessionHolder();
    public User user;

    public static class User {
        public final String account;

        public User(String account) {
            this.account = account;
        }

        public String getAccount() {
            return account;
        }
    }
}
