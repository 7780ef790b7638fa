package app.chat.core.repository;

import app.chat.core.bean.UserBean;

/**
 * The signed-in user as the chat reads it; the application sets it at start.
 */
public class UserCache {
    public UserStore userStore;

    public static class UserStore {
        public final UserBean currentUser;

        public UserStore(UserBean currentUser) {
            this.currentUser = currentUser;
        }

        public UserBean getCurrentUser() {
            return currentUser;
        }
    }

    public static class Holder {
        public static final UserCache INSTANCE = new UserCache();
    }
}
