package app.chat.core.api;

/**
 * The signed-in user as the call screens read it; the application sets it at start.
 */
public class AccountManager {
    public UserStore userStore;

    public static class UserStore {
        public final User user;

        public UserStore(User user) {
            this.user = user;
        }

        public User getUser() {
            return user;
        }
    }

    public static class User {
        public final String accId;
        public final int userId;

        public User(String accId, int userId) {
            this.accId = accId;
            this.userId = userId;
        }
    }

    public static class Holder {
        public static final AccountManager INSTANCE = new AccountManager();
    }
}
