// Stand-in for Play Billing's BillingFlowParams (obfuscated h.a.a.a.f_2).
package h.a.a.a;

public class f_2 {
    public final l_2 sku;
    public final String accountId;

    f_2(l_2 sku, String accountId) {
        this.sku = sku;
        this.accountId = accountId;
    }

    public static a a() {
        return new a();
    }

    /** Builder: b(sku details), a = obfuscated account id. */
    public static class a {
        public String a;
        l_2 sku;

        public a b(l_2 sku) {
            this.sku = sku;
            return this;
        }

        public f_2 a() {
            return new f_2(sku, a);
        }
    }
}
