package app.module.main.core.feature.presenter;

import app.module.main.core.data.model.request.GoogleOrderRequest;
import app.module.main.core.data.model.request.OrderRequest;

public interface PayPresenter {
    /** A server order for a Google Play purchase. */
    void createGoogleOrder(GoogleOrderRequest request, String source);

    /** A web-pay order; the answer carries the pay page URL. */
    void createOrder(OrderRequest request, String source, int channel);
}
