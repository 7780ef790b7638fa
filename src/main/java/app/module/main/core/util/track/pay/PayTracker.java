/*
 * Writes one log line per order placed at the checkout through AppHelper.
 */
package app.module.main.core.util.track.pay;

import app.common.util.helper.AppHelper;

/** Reports the orders placed at the checkout. */
public class PayTracker {
    public static final PayTracker INSTANCE = new PayTracker();
    public final Reporter reporter = new Reporter();

    public static class Reporter {
        public void reportOrder(String productId, String payTypeCode) {
            // Example: productId "vip_1" and payType "googlepay" give
            // "productId:vip_1,payType:googlepay" under the tag "PayActivity" and event "order".
            AppHelper.INSTANCE.log("PayActivity", "order", 0, "productId:" + productId + ",payType:" + payTypeCode);
        }
    }
}
