package app.chat.core.common.account;

/**
 * The signed-in session as the call code reads it; the application sets it at start.
 */
public class SessionHolder {
    public static SessionHolder instance = new SessionHolder();
    public Session session;

    public static class Session {
        public final User user;

        public Session(User user) {
            this.user = user;
        }

        public User getUser() {
            return user;
        }
    }

    public static class User {
        public final int uid;
        public final String accid;

        public User(int uid, String accid) {
            this.uid = uid;
            this.accid = accid;
        }
    }
}
