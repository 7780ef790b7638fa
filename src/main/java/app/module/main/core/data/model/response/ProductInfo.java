package app.module.main.core.data.model.response;

/** A VIP or diamonds product of the store; id is also the billing SKU. */
public class ProductInfo {
    public String id;
    public String name;
    /** 1: shown with its price. */
    public Integer type;
    public String price;
    public String currency;
    public String source;
    /** Diamonds the product gives. */
    public int diamonds;
    /** VIP days the product gives. */
    public int days;
}
