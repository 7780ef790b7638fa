/*
 * Runs one SKU details query on the shared billing client and stores the details on the current
 * helper.
 */
package app.module.main.core.feature.googlepay;

import java.util.ArrayList;

/** Queries the SKU details of the checkout's products into the current GooglePayHelper. */
public class SkuQueryTask implements Runnable {
    final ArrayList<String> skuIds;
    final String skuType;

    /**
     * payUtils is not kept. GooglePayUtils.billingClient must be set before run, since run calls
     * it directly.
     */
    public SkuQueryTask(GooglePayUtils payUtils, ArrayList<String> skuIds, String skuType) {
        this.skuIds = skuIds;
        this.skuType = skuType;
    }

    @Override
    public void run() {
        GooglePayUtils.billingClient.e(skuType, skuIds, (code, details) -> {
            // A nonzero code leaves the previous skuDetailsList in place.
            if (code == 0) PayManager.Holder.INSTANCE.payHelper.skuDetailsList = details;
        });
    }
}
