/*
 * Answer of /pay/order; PayPresenterImpl hands it to PayView.onPayUrlReceived.
 */
package app.module.main.core.data.model.response;

public class PayUrlResponse {
    public String url;
}
