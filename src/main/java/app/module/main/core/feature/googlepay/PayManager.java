/*
 * Turns billing results into LiveData posts for the open checkout. GooglePayHelper registers the
 * callback as the billing purchase listener. The callback posts a failure code to payFailedData,
 * or a PayResult to paySuccessData for each matching purchase. onPurchasesQueried reads the
 * product and type from payHelper's activity, so payHelper must be set before a purchase returns.
 */
package app.module.main.core.feature.googlepay;

import androidx.lifecycle.MutableLiveData;

import com.allatix.app.android.mine.activity.PayActivity;

import java.util.List;

import app.module.main.core.data.model.response.PayResult;
import app.module.main.core.data.model.response.ProductInfo;
import h.a.a.a.j_2;

/** Purchase outcomes of the open checkout, posted to its LiveData. */
public class PayManager {
    public GooglePayHelper payHelper;
    /**
     * There is one callback per manager, but its methods always post to Holder.INSTANCE, not to
     * the manager holding it.
     */
    public PurchaseCallback callback = new PurchaseCallback();
    public MutableLiveData<PayResult> paySuccessData = new MutableLiveData<>();
    public MutableLiveData<Integer> payFailedData = new MutableLiveData<>();

    public static class Holder {
        public static final PayManager INSTANCE = new PayManager();
    }

    public static class PurchaseCallback implements GooglePayUtils.PurchaseListener {
        @Override
        public void onPurchasesUpdated(int code, List<j_2> purchases) {
            // Code 0 with at least one purchase counts as success. A 0 with null or empty
            // purchases is posted to payFailedData as 0.
            if (code == 0 && purchases != null && !purchases.isEmpty()) {
                onPurchasesQueried(purchases);
            } else {
                Holder.INSTANCE.payFailedData.postValue(code);
            }
        }

        /** No billing client, or one not ready (SERVICE_DISCONNECTED). */
        public void onPurchaseFailed() {
            Holder.INSTANCE.payFailedData.postValue(-1);
        }

        /** Each purchase of the checkout's product is a success. */
        public void onPurchasesQueried(List<j_2> purchases) {
            PayActivity activity = Holder.INSTANCE.payHelper.activity;
            ProductInfo product = activity.orderInfo;
            for (j_2 purchase : purchases) {
                // Purchases of other SKUs are skipped. Several matches post several results, and
                // LiveData's postValue may deliver only the last one if they arrive before the
                // main thread runs.
                if (!purchase.sku.equals(product.id)) continue;
                PayResult result = new PayResult();
                // vipOrDiamondType "1" gives type 2; any other value, including null, gives type
                // 1.
                result.type = "1".equals(activity.vipOrDiamondType) ? 2 : 1;
                // Example: price "4.99" and currency "USD" give amount "4.99USD", with no
                // separator.
                result.amount = product.price + product.currency;
                result.diamonds = product.diamonds;
                Holder.INSTANCE.paySuccessData.postValue(result);
            }
        }
    }
}
