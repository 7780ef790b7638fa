package app.data;

/**
 * The signed-in account as the incoming-call code reads it; the application sets it at start.
 */
public class AccountStore {
    public Account account;

    public static class Account {
        public final String accountId;

        public Account(String accountId) {
            this.accountId = accountId;
        }

        public String getAccountId() {
            return accountId;
        }
    }

    public static class Holder {
        public static AccountStore instance = new AccountStore();
    }
}
