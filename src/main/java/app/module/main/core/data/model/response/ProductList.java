package app.module.main.core.data.model.response;

import java.util.List;

/** The store: products of one kind ("vip" or "diamonds") and the pay types. */
public class ProductList {
    public List<ProductInfo> products;
    public List<PayType> payTypes;
}
