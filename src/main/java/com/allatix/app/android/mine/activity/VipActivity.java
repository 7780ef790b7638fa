/*
 * Runs the product store for one kind, read from the "kind" extra and defaulting to "vip".
 * onCreate titles the screen, posts /store/products with that kind and, on success, keeps the
 * whole ProductList in store and shows its products or an empty message. A tap passes the item to
 * buy. buy stamps the item with the "source" extra and opens PayActivity with JSON of the product,
 * of every product id in the store and of the pay types.
 */
package com.allatix.app.android.mine.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.allatix.app.android.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.common.util.HttpManager;
import app.module.main.core.data.model.response.ProductInfo;
import app.module.main.core.data.model.response.ProductList;

/**
 * The store: lists the server's products of one kind ("vip" here, "diamonds" for DiamondsActivity);
 * choosing one opens the checkout with it, the kind's product ids and the pay types.
 */
public class VipActivity extends FragmentActivity {
    public String kind;
    /**
     * Null until the products load; buy reads its products and payTypes, and there are no items to
     * tap before that load.
     */
    public ProductList store;
    public BaseQuickAdapter<ProductInfo, BaseViewHolder> adapter;

    /** source tells where the store was opened from; it goes with the order. */
    public static void start(Context context, String source) {
        context.startActivity(new Intent(context, VipActivity.class).putExtra("source", source));
    }

    public static void launch(Activity activity, String source) {
        start(activity, source);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store);
        // DiamondsActivity.start sets "kind"; VipActivity.start does not, so a store opened
        // through it is VIP.
        kind = getIntent().hasExtra("kind") ? getIntent().getStringExtra("kind") : "vip";
        ((TextView) findViewById(R.id.tv_title)).setText("vip".equals(kind) ? R.string.store_vip : R.string.store_diamonds);
        findViewById(R.id.tv_back).setOnClickListener(v -> finish());
        TextView state = findViewById(R.id.tv_state);
        RecyclerView list = findViewById(R.id.rv_products);
        list.setLayoutManager(new LinearLayoutManager(this));
        // Starts with a null list; the load fills it.
        adapter = new BaseQuickAdapter<ProductInfo, BaseViewHolder>(R.layout.item_product, null) {
            @Override
            public void convert(BaseViewHolder holder, ProductInfo item) {
                // Price and currency are joined with no space, so 9.99 and USD give "9.99USD".
                holder.setText(R.id.tv_name, item.name).setText(R.id.tv_price, item.price + item.currency);
            }
        };
        adapter.setOnItemClickListener((a, view, position) -> buy(adapter.getItem(position)));
        list.setAdapter(adapter);
        HttpManager.getInstance().post(toString(), "/store/products", Collections.singletonMap("type", kind),
                ProductList.class, new HttpManager.Callback<ProductList>() {
                    @Override
                    public void onSuccess(ProductList data) {
                        store = data;
                        state.setText(R.string.store_empty);
                        // The empty text is set on every success but is visible only when the
                        // product list is empty.
                        state.setVisibility(data.products.isEmpty() ? View.VISIBLE : View.GONE);
                        adapter.setList(data.products);
                    }

                    @Override
                    public void onError(int code, String msg) {
                        // On failure the same state view carries the load-failed text, and the
                        // list stays empty.
                        state.setText(R.string.store_load_failed);
                    }
                });
    }

    /** Opens the checkout; its type is "1" for diamonds, "2" for VIP. */
    void buy(ProductInfo product) {
        // A missing "source" extra, as when the store is opened from DiamondsActivity, gives null.
        product.source = getIntent().getStringExtra("source");
        List<String> ids = new ArrayList<>();
        // Collects every product in the store, in server order, not just the chosen one.
        for (ProductInfo p : store.products) ids.add(p.id);
        Gson gson = new Gson();
        PayActivity.start(this, gson.toJson(product), gson.toJson(ids), gson.toJson(store.payTypes),
                "vip".equals(kind) ? "2" : "1");
    }
}
