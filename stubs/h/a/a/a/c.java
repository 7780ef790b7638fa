// Stand-in for Play Billing's BillingClient (obfuscated h.a.a.a.c). It answers UNPAID: SKU details
// for the ids asked, no owned purchases, and every purchase flow ends user-cancelled with no purchase.
package h.a.a.a;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class c {
    /** Billing response codes used here. */
    public static final int OK = 0, USER_CANCELED = 1;
    /** The builder stays linked: its purchases-updated listener is read when a flow ends. */
    public final a builder;

    c(a builder) {
        this.builder = builder;
    }

    /** newBuilder */
    public static a d(Activity activity) {
        return new a();
    }

    /** Builder: c = purchases-updated listener, a = pending purchases enabled. */
    public static class a {
        public m c;
        public boolean a;

        public c a() {
            return new c(this);
        }
    }

    /** launchBillingFlow: the purchase screen closes without a purchase. */
    public int c(Activity activity, f_2 params) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (builder.c != null) builder.c.a(USER_CANCELED, null);
        });
        return OK;
    }

    /** querySkuDetailsAsync: details for each id asked. */
    public void e(String skuType, List<String> skuIds, n listener) {
        List<l_2> details = new ArrayList<>();
        for (String id : skuIds) details.add(new l_2(id));
        listener.a(OK, details);
    }

    /** queryPurchases: nothing is owned. */
    public List<j_2> f(String skuType) {
        return new ArrayList<>();
    }
}
