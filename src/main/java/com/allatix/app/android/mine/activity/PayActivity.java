/*
 * Checkout screen for one product. start passes the product, the store product IDs and the
 * available pay types as JSON extras. initView builds the pay-type list, the Google Pay helper and
 * the result observers. initData then parses the extras, prepares the shared billing client and
 * fills the screen; it reads googlePayHelper and productAdapter, so initView must run first.
 * Confirming with pay code "googlepay" creates a Google order, which onGooglePurchase turns into a
 * billing flow. Other codes get a payment URL opened in PayH5Activity. Results from PayManager's
 * live data show timed popups, and a PayFinishEvent closes the screen.
 */
package com.allatix.app.android.mine.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.viewbinding.ViewBinding;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.allatix.app.android.R;

import app.common.util.helper.AppHelper;
import app.module.main.core.base.ui.BaseActivity;
import app.module.main.core.data.model.request.GoogleOrderRequest;
import app.module.main.core.data.model.request.OrderRequest;
import app.module.main.core.data.model.response.GoogleOrderResponse;
import app.module.main.core.data.model.response.PayResult;
import app.module.main.core.data.model.response.PayType;
import app.module.main.core.data.model.response.PayUrlResponse;
import app.module.main.core.data.model.response.ProductInfo;
import app.module.main.core.databinding.ActivityPayBinding;
import app.module.main.core.event.PayFinishEvent;
import app.module.main.core.feature.adapter.PayTypeAdapter;
import app.module.main.core.feature.googlepay.GooglePayHelper;
import app.module.main.core.feature.googlepay.GooglePayUtils;
import app.module.main.core.feature.googlepay.PayManager;
import app.module.main.core.feature.googlepay.SkuQueryTask;
import app.module.main.core.feature.popup.DiamondPaySuccessPopup;
import app.module.main.core.feature.popup.DiamondPaySuccessTask;
import app.module.main.core.feature.popup.PayFailedPopup;
import app.module.main.core.feature.popup.PayFailedTask;
import app.module.main.core.feature.popup.VipPaySuccessPopup;
import app.module.main.core.feature.popup.VipPaySuccessTask;
import app.module.main.core.feature.presenter.PayPresenter;
import app.module.main.core.feature.presenter.PayPresenterImpl;
import app.module.main.core.feature.presenter.PayView;
import app.module.main.core.util.ClientUtils;
import app.module.main.core.util.track.pay.PayTracker;
import app.module.main.core.widget.toast.ToastUtils;
import h.a.a.a.f_2;
import h.a.a.a.l_2;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PayActivity extends BaseActivity implements PayView {
    /**
     * Holds the pay types parsed in initData. Its selectedPosition is set by row clicks and read
     * by the confirm button.
     */
    public PayTypeAdapter productAdapter;
    /**
     * Parsed from the selectedProductJson extra and read for the header, price and every order
     * request.
     */
    public ProductInfo orderInfo;
    /**
     * "1" selects the diamond icon; any other value, null included, selects the VIP icon.
     */
    public String vipOrDiamondType;
    /**
     * Store product IDs handed to the billing helper so their details can be queried in initData.
     */
    public ArrayList<String> productIdList;
    /**
     * Taken from the PayManager singleton in initView and used by initData and onGooglePurchase.
     */
    public GooglePayHelper googlePayHelper;

    /**
     * The extra keys must match those read in initData. The zero transition animations pair with
     * the overridden finish, so the screen opens and closes without animation.
     */
    public static void start(Activity activity,
                                      String selectedProductListJson,
                                      String productIdListJson,
                                      String payTypeJsonList,
                                      String vipOrDiamondType) {
        Intent intent = new Intent(activity, PayActivity.class);
        intent.putExtra("selectedProductJson", selectedProductListJson);
        intent.putExtra("productIds", productIdListJson);
        intent.putExtra("payTypeList", payTypeJsonList);
        intent.putExtra("vipOrDiamondType", vipOrDiamondType);
        activity.startActivity(intent);
        activity.overridePendingTransition(0, 0);
    }

    @Override
    public void initData() {
        String payTypeJson = getIntent().getStringExtra("payTypeList");
        Gson gson = new Gson();
        // The selectedProductJson extra is required: Gson returns null for a null string, and
        // orderInfo is dereferenced below without a check.
        orderInfo = gson.fromJson(getIntent().getStringExtra("selectedProductJson"), ProductInfo.class);

        productIdList = gson.fromJson(getIntent().getStringExtra("productIds"), new TypeToken<ArrayList<String>>() {
        }.getType());

        GooglePayHelper helper = this.googlePayHelper;
        // Set before the query below, which reads payUtils.skuIds.
        helper.payUtils.skuIds = productIdList;
        GooglePayUtils payUtils = GooglePayUtils.instance;
        Activity activity = helper.activity;
        // billingClient is static and shared. It is created at most once: the null check is
        // repeated inside the lock on GooglePayUtils.instance, so two callers cannot both build
        // it.
        if (GooglePayUtils.billingClient == null) {
            synchronized (GooglePayUtils.instance) {
                if (GooglePayUtils.billingClient == null) {
                    GoogleApiAvailability availability = GoogleApiAvailability.getInstance();
                    // A client is built only when Play services reports 0,
                    // ConnectionResult.SUCCESS. The stored builder is kept in clientBuilder and
                    // given a new PurchasesUpdatedCallback bound to payUtils.
                    if (availability != null && availability.isGooglePlayServicesAvailable(activity) == 0) {
                        h.a.a.a.c.a builder = h.a.a.a.c.d(activity);
                        GooglePayUtils.clientBuilder = builder;
                        builder.c = payUtils.new PurchasesUpdatedCallback();
                        builder.a = true;
                        GooglePayUtils.billingClient = builder.a();
                    } else if (GooglePayUtils.unavailableListener != null
                            && (GooglePayHelper.UnavailableCallback) GooglePayUtils.unavailableListener == null) {
                        throw null;
                    }
                } else {
                    // When another caller already built the client, only a new
                    // PurchasesUpdatedCallback bound to payUtils is assigned to the stored
                    // builder.
                    GooglePayUtils.clientBuilder.c = payUtils.new PurchasesUpdatedCallback();
                }
            }
        } else {
            GooglePayUtils.clientBuilder.c = payUtils.new PurchasesUpdatedCallback();
        }
        // Under the same lock and only when payUtils reports ready, product details for skuIds are
        // queried as "inapp" items. The task runs on this thread and only if payUtils is still
        // ready. Existing purchases are then passed to the purchase listener when both are
        // non-null.
        synchronized (GooglePayUtils.instance) {
            if (payUtils.isReady()) {
                ArrayList<String> skuIds = payUtils.skuIds;
                SkuQueryTask queryTask = new SkuQueryTask(payUtils, skuIds, "inapp");
                if (payUtils.isReady()) {
                    queryTask.run();
                }
                List<h.a.a.a.j_2> purchases = payUtils.queryPurchases();
                if (GooglePayUtils.purchaseListener != null && purchases != null) {
                    ((PayManager.PurchaseCallback) GooglePayUtils.purchaseListener).onPurchasesQueried(purchases);
                }
            }
        }

        vipOrDiamondType = getIntent().getStringExtra("vipOrDiamondType");

        // With no pay-type extra the adapter stays empty. For any non-negative selection, the
        // confirm handler's range check then finds nothing and returns.
        if (!TextUtils.isEmpty(payTypeJson)) {
            List<PayType> payTypeList = gson.fromJson(payTypeJson, new TypeToken<List<PayType>>() {
            }.getType());
            productAdapter.setList(payTypeList);
        }


        // The instance is not kept here. The confirm handler casts the inherited presenter field,
        // so that field must be set before the first tap.
        new PayPresenterImpl(this);

        if ("1".equals(vipOrDiamondType)) {
            ((ActivityPayBinding) binding).ivIcon.setImageResource(R.mipmap.pay_diamond_icon);
        } else {
            ((ActivityPayBinding) binding).ivIcon.setImageResource(R.mipmap.pay_vip_icon);
        }
        ((ActivityPayBinding) binding).tvProductName.setText(orderInfo.name);
        // A null type or type 1 shows price followed by currency with no space. For example, price
        // 4.99 and currency "USD" give "4.99USD" in both the price view and the confirm label. Any
        // other type hides the price row and its tip.
        if (orderInfo.type == null || orderInfo.type == 1) {
            TextView priceView = ((ActivityPayBinding) binding).tvPrice;
            priceView.setText(orderInfo.price + orderInfo.currency);
            ((ActivityPayBinding) binding).tvConfirm.setText(getString(R.string.confirm_payment_withprice, orderInfo.price + orderInfo.currency));
            ((ActivityPayBinding) binding).llPrice.setVisibility(View.VISIBLE);
        } else {
            ((ActivityPayBinding) binding).tvPrice.setText("");
            ((ActivityPayBinding) binding).tvConfirm.setText(getString(R.string.confirm_payment));
            ((ActivityPayBinding) binding).llPrice.setVisibility(View.GONE);
            ((ActivityPayBinding) binding).tvPriceTip.setVisibility(View.GONE);
        }
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // 注册EventBus
        EventBus.getDefault().register(this);

        ((ActivityPayBinding) binding).ivBack.setOnClickListener(v -> finish());
        LinearLayoutManager manager = new LinearLayoutManager(this);
        ((ActivityPayBinding) binding).rvPayType.setLayoutManager(manager);

        // Created empty here. initData fills it from the payTypeList extra.
        productAdapter = new PayTypeAdapter(this);
        ((ActivityPayBinding) binding).rvPayType.setAdapter(productAdapter);

        productAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // Every row is redrawn so that only the newly clicked position appears selected.
                productAdapter.selectedPosition = position;
                productAdapter.notifyDataSetChanged();
            }
        });

        // A new GooglePayHelper bound to this activity and PayManager's callback replaces any
        // earlier helper on the singleton.
        PayManager detail = PayManager.Holder.INSTANCE;
        detail.payHelper = new GooglePayHelper(this, detail.callback);

        detail = PayManager.Holder.INSTANCE;
        if (detail.payHelper == null) {
            AppHelper.INSTANCE.log("PayActivity", "getInPayUtils", 4018, "getInPayUtils is null");
            detail.payHelper = new GooglePayHelper(this, detail.callback);
        }
        googlePayHelper = detail.payHelper;

        detail = PayManager.Holder.INSTANCE;
        // Fresh LiveData objects are created each time, so observers registered by an earlier
        // PayActivity are not attached to them. Observing with this activity as owner delivers
        // results only while it is active and removes the observers on destroy.
        detail.paySuccessData = new MutableLiveData<>();
        detail.payFailedData = new MutableLiveData<>();
        PayManager.Holder.INSTANCE.paySuccessData.observe(this, this::showPaySuccessPopup);
        PayManager.Holder.INSTANCE.payFailedData.observe(this, this::showPayFailedPopup);

        ((ActivityPayBinding) binding).tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PayType bean = null;
                // An out-of-range selection leaves bean null, and the click returns before any
                // loading is shown.
                if (productAdapter.selectedPosition >= productAdapter.getData().size()) {
                    bean = null;
                } else {
                    bean = productAdapter.getItem(productAdapter.selectedPosition);
                }
                if (bean == null) return;
                // Loading is shown before any order request, and each presenter callback below
                // hides it again.
                showLoading();
                // The pay code is compared case-insensitively and must not be null. The Google
                // path sends the product ID, pay code, client ID and product source. Other codes
                // send the product ID, pay-type ID and client ID, plus the pay type's channel.
                if (bean.code.equalsIgnoreCase("googlepay")) {
                    GoogleOrderRequest orderRequest = new GoogleOrderRequest();
                    orderRequest.productId = orderInfo.id;
                    orderRequest.payType = bean.code;
                    orderRequest.clientInfo = ClientUtils.getClientId();
                    ((PayPresenter) presenter).createGoogleOrder(orderRequest, orderInfo.source);
                } else {
                    OrderRequest orderRequest = new OrderRequest(orderInfo.id, bean.id, ClientUtils.getClientId());
                    ((PayPresenter) presenter).createOrder(orderRequest, orderInfo.source, bean.channel);
                }
            }
        });
    }

    @Override
    public ViewBinding inflateBinding() {
        return ActivityPayBinding.inflate(getLayoutInflater());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initView, so a closed screen receives no further events.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean hasBackButton() {
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PayFinishEvent msgEvent) {
        // Any PayFinishEvent posted while this screen is registered closes it on the main thread.
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        // No exit animation, matching the zero transition in start.
        overridePendingTransition(0, 0);
    }

    @Override
    public void showLoading() {
        ((ActivityPayBinding) binding).loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        ((ActivityPayBinding) binding).loadingView.setVisibility(View.GONE);
    }

    @Override
    public void onGetPayUrlFailed(int code) {
        // Hides the loading overlay and shows a generic toast.
        hideLoading();
        ToastUtils.show(R.string.get_pay_url_failed);
    }

    @Override
    public void onCreateOrderFailed(int code) {
        hideLoading();
        ToastUtils.show(R.string.create_order_failed);
    }

    @Override
    public void onPayUrlReceived(PayUrlResponse res, OrderRequest order, String payTypeCode, int payChannel) {
        hideLoading();
        // The payment URL opens in PayH5Activity with the pay channel. The order is then reported
        // with its product ID and pay code.
        PayH5Activity.start(this, res.url, payChannel);
        PayTracker.INSTANCE.reporter.reportOrder(order.productId, payTypeCode);
    }

    @Override
    public void onGooglePurchase(GoogleOrderResponse res, GoogleOrderRequest orderRequest, String payTypeCode) {
        hideLoading();
        GooglePayHelper helper = this.googlePayHelper;
        String orderId = res.orderId;
        String productId = res.productId;
        // If in-app billing is unavailable on this device, only a toast is shown. The order is
        // still reported at the end.
        if (!GooglePayUtils.isAvailable(helper.activity)) {
            ToastUtils.show(R.string.google_inapp_unavailable);
        } else if (helper.skuDetailsList != null) {
            l_2 skuDetails = null;
            // Linear search for the first entry whose a() equals the product ID returned by the
            // server order.
            for (int index = 0; index < helper.skuDetailsList.size(); index++) {
                l_2 item = helper.skuDetailsList.get(index);
                if (productId.equals(item.a())) {
                    skuDetails = item;
                    break;
                }
            }
            if (skuDetails == null) {
                ToastUtils.show(R.string.google_inapp_failed);
            } else {
                GooglePayUtils payUtils = helper.payUtils;
                Activity activity = helper.activity;
                // With no billing client, or one that is not ready, the purchase listener's
                // onPurchaseFailed is called when a listener is set.
                if (GooglePayUtils.billingClient == null) {
                    GooglePayUtils.PurchaseListener purchaseListener = GooglePayUtils.purchaseListener;
                    if (purchaseListener != null) {
                        ((PayManager.PurchaseCallback) purchaseListener).onPurchaseFailed();
                    }
                } else if (payUtils.isReady()) {
                    // The matched details and the server order ID are put into the flow
                    // parameters. After logging the order ID, they are passed with the helper's
                    // activity to billingClient.
                    f_2.a builder = f_2.a();
                    builder.b(skuDetails);
                    builder.a = orderId;
                    f_2 flowParams = builder.a();
                    AppHelper.INSTANCE.log("GooglePayUtils", "onPurchase", 6002, "orderId:" + orderId);
                    GooglePayUtils.billingClient.c(activity, flowParams);
                } else {
                    GooglePayUtils.PurchaseListener purchaseListener = GooglePayUtils.purchaseListener;
                    if (purchaseListener != null) {
                        ((PayManager.PurchaseCallback) purchaseListener).onPurchaseFailed();
                    }
                }
            }
        } else {
            ToastUtils.show(R.string.google_inapp_failed);
        }
        // Runs on every branch, including the toast-only ones, so each server-created Google order
        // is reported.
        PayTracker.INSTANCE.reporter.reportOrder(orderRequest.productId, payTypeCode);
    }

    public void showPaySuccessPopup(PayResult event) {
        // Type 1 shows the VIP popup; any other type shows the diamond popup. Each popup formats
        // the amount into its HTML string resource and shows centered over the root layout.
        if (event.type == 1) {
            VipPaySuccessPopup orderSuccessPopupView = new VipPaySuccessPopup(this);
            String content = String.format(orderSuccessPopupView.context.getResources().getString(R.string.google_pay_suc_vip_info2),
                    String.valueOf(event.amount));
            orderSuccessPopupView.binding.tvContent.setText(Html.fromHtml(content));

            RelativeLayout relativeLayout = ((ActivityPayBinding) binding).root;
            TimerTask orderSuccessTimerTask = new VipPaySuccessTask(orderSuccessPopupView);
            orderSuccessPopupView.timer = new Timer();
            // The task runs immediately and then every 1000 ms on the Timer's own thread. The
            // Timer is stored on the popup.
            orderSuccessPopupView.timer.schedule(orderSuccessTimerTask, 0, 1000);
            orderSuccessPopupView.showAtLocation(relativeLayout, Gravity.CENTER, 0, 0);
        } else {
            DiamondPaySuccessPopup orderSuccessPopupView = new DiamondPaySuccessPopup(this);

            String content = String.format(orderSuccessPopupView.context.getResources().getString(R.string.google_pay_suc_diamonds_info1),
                    String.valueOf(event.amount));
            orderSuccessPopupView.binding.tvContent.setText(Html.fromHtml(content));
            // Concatenating with an empty string turns the diamond count into text for the view.
            orderSuccessPopupView.binding.tvDiamonds.setText(event.diamonds + "");

            RelativeLayout relativeLayout = ((ActivityPayBinding) binding).root;
            TimerTask orderSuccessTimerTask = new DiamondPaySuccessTask(orderSuccessPopupView);
            orderSuccessPopupView.timer = new Timer();
            orderSuccessPopupView.timer.schedule(orderSuccessTimerTask, 0, 1000);
            orderSuccessPopupView.showAtLocation(relativeLayout, Gravity.CENTER, 0, 0);
        }
    }

    public void showPayFailedPopup(Integer resultCode) {
        // A new failure popup is shown centered over the root, driven by a Timer task that runs
        // immediately and then every 1000 ms.
        PayFailedPopup orderFailPopupView = new PayFailedPopup(this);

        RelativeLayout relativeLayout = ((ActivityPayBinding) binding).root;
        TimerTask orderFailTimerTask = new PayFailedTask(orderFailPopupView);
        orderFailPopupView.timer = new Timer();
        orderFailPopupView.timer.schedule(orderFailTimerTask, 0, 1000);
        orderFailPopupView.showAtLocation(relativeLayout, Gravity.CENTER, 0, 0);
    }
}
