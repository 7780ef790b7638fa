package app.module.main.core.feature.googlepay;

import com.allatix.app.android.mine.activity.PayActivity;

import java.util.List;

import h.a.a.a.l_2;

/** Google Play purchase state of one checkout screen. */
public class GooglePayHelper {
    public PayActivity activity;
    public GooglePayUtils payUtils;
    /** Filled by the SKU query. */
    public List<l_2> skuDetailsList;

    public GooglePayHelper(PayActivity activity, PayManager.PurchaseCallback callback) {
        this.activity = activity;
        payUtils = GooglePayUtils.instance;
        GooglePayUtils.purchaseListener = callback;
    }

    /** Told that Play services are unavailable. */
    public interface UnavailableCallback {
    }
}
