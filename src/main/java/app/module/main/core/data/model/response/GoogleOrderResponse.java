/*
 * Answer of /pay/googleOrder, handed by PayPresenterImpl to PayView.onGooglePurchase.
 */
package app.module.main.core.data.model.response;

public class GoogleOrderResponse {
    public String orderId;
    public String productId;
}
