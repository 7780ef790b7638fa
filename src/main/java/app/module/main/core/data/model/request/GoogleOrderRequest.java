/*
 * Body of createGoogleOrder, posted to /pay/googleOrder with a source property added.
 */
package app.module.main.core.data.model.request;

public class GoogleOrderRequest {
    public String productId;
    public String payType;
    public String clientInfo;
}
