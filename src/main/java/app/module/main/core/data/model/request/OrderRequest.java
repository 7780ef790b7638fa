package app.module.main.core.data.model.request;

/** A web-pay order; channel is the pay type's channel. */
public class OrderRequest {
    public String productId;
    public String payTypeId;
    public String clientInfo;
    public int channel;

    public OrderRequest(String productId, String payTypeId, String clientInfo) {
        this.productId = productId;
        this.payTypeId = payTypeId;
        this.clientInfo = clientInfo;
    }
}
