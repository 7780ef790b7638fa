package app.module.main.core.feature.googlepay;

import android.app.Activity;

import com.google.android.gms.common.GoogleApiAvailability;

import java.util.ArrayList;
import java.util.List;

import h.a.a.a.c;
import h.a.a.a.j_2;

/** The shared Play Billing client and the SKU ids of the open checkout. */
public class GooglePayUtils {
    public static GooglePayUtils instance = new GooglePayUtils();
    public static c billingClient;
    public static c.a clientBuilder;
    public static GooglePayHelper.UnavailableCallback unavailableListener;
    public static PurchaseListener purchaseListener;
    public ArrayList<String> skuIds;

    public boolean isReady() {
        return billingClient != null;
    }

    /** Owned in-app purchases. */
    public List<j_2> queryPurchases() {
        return billingClient.f("inapp");
    }

    public static boolean isAvailable(Activity activity) {
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(activity) == 0;
    }

    /** Told how a purchase flow ended (billing response code, purchases made). */
    public interface PurchaseListener {
        void onPurchasesUpdated(int code, List<j_2> purchases);
    }

    /** The billing client's purchases-updated listener, handing results to purchaseListener. */
    public class PurchasesUpdatedCallback implements h.a.a.a.m {
        @Override
        public void a(int responseCode, List<j_2> purchases) {
            if (purchaseListener != null) purchaseListener.onPurchasesUpdated(responseCode, purchases);
        }
    }
}
