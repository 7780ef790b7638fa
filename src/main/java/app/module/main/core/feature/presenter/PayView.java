/*
 * Results PayPresenterImpl hands to the checkout: an error code for a failed order, or the server
 * answer together with the request that produced it.
 */
package app.module.main.core.feature.presenter;

import app.module.main.core.data.model.request.GoogleOrderRequest;
import app.module.main.core.data.model.request.OrderRequest;
import app.module.main.core.data.model.response.GoogleOrderResponse;
import app.module.main.core.data.model.response.PayUrlResponse;

public interface PayView {
    void onGetPayUrlFailed(int code);

    void onCreateOrderFailed(int code);

    /**
     * payTypeCode receives the order's payTypeId, not a PayType code.
     */
    void onPayUrlReceived(PayUrlResponse res, OrderRequest order, String payTypeCode, int payChannel);

    void onGooglePurchase(GoogleOrderResponse res, GoogleOrderRequest orderRequest, String payTypeCode);
}
