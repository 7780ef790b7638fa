/*
 * Places server orders for the checkout. Each request is turned into JSON, given a source property
 * and posted under the presenter's tag. The answer or the error code goes back to PayView: Google
 * orders to onGooglePurchase or onCreateOrderFailed, web-pay orders to onPayUrlReceived or
 * onGetPayUrlFailed.
 */
package app.module.main.core.feature.presenter;

import com.allatix.app.android.mine.activity.PayActivity;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import app.common.util.HttpManager;
import app.module.main.core.base.ui.BasePresenter;
import app.module.main.core.data.model.request.GoogleOrderRequest;
import app.module.main.core.data.model.request.OrderRequest;
import app.module.main.core.data.model.response.GoogleOrderResponse;
import app.module.main.core.data.model.response.PayUrlResponse;

public class PayPresenterImpl extends BasePresenter implements PayPresenter {
    final PayView view;

    public PayPresenterImpl(PayActivity activity) {
        super(activity);
        view = activity;
    }

    /** The request as sent, with the screen source the order came from. */
    static JsonObject withSource(Object request, String source) {
        // Gson serializes the request's fields, so a field added to a request class is sent too.
        // By default Gson leaves null fields out.
        JsonObject body = new Gson().toJsonTree(request).getAsJsonObject();
        // Example: source "user_hi" adds "source":"user_hi" next to productId, payType and
        // clientInfo. A null source is added as JSON null.
        body.addProperty("source", source);
        return body;
    }

    @Override
    public void createGoogleOrder(GoogleOrderRequest request, String source) {
        HttpManager.getInstance().post(tag, "/pay/googleOrder", withSource(request, source), GoogleOrderResponse.class,
                new HttpManager.Callback<GoogleOrderResponse>() {
                    @Override
                    public void onSuccess(GoogleOrderResponse data) {
                        // The request goes back with the answer, so the view knows the product and
                        // pay type it started from.
                        view.onGooglePurchase(data, request, request.payType);
                    }

                    @Override
                    public void onError(int code, String msg) {
                        view.onCreateOrderFailed(code);
                    }
                });
    }

    @Override
    public void createOrder(OrderRequest request, String source, int channel) {
        // channel is set before serializing so it is part of the body. This changes the caller's
        // request object too.
        request.channel = channel;
        HttpManager.getInstance().post(tag, "/pay/order", withSource(request, source), PayUrlResponse.class,
                new HttpManager.Callback<PayUrlResponse>() {
                    @Override
                    public void onSuccess(PayUrlResponse data) {
                        // payTypeId fills the view's payTypeCode slot.
                        view.onPayUrlReceived(data, request, request.payTypeId, channel);
                    }

                    @Override
                    public void onError(int code, String msg) {
                        view.onGetPayUrlFailed(code);
                    }
                });
    }
}
