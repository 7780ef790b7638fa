/*
 * Walks the purchase flow. A host starts the VIP or diamonds store, the test waits for the
 * server's two products and clicks one, which opens PayActivity. There it confirms a pay type or
 * feeds purchase updates to PayManager's callback. Assertions cover the server's orders, the
 * latest popup window and whether checkout finishes. Every activity built through open is
 * remembered, so down can dismiss the latest popup and take each activity through pause, stop and
 * destroy before stopping the server.
 */
package com.allatix.app.android.mine.activity;

import static com.allatix.app.android.MainLooper.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.allatix.app.android.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.common.util.HttpManager;
import app.module.main.core.databinding.ActivityPayBinding;
import app.module.main.core.feature.googlepay.PayManager;
import app.module.main.core.feature.popup.DiamondPaySuccessPopup;
import app.module.main.core.feature.popup.PayFailedPopup;
import h.a.a.a.j_2;
import stubserver.StubServer;

/** P1: store → checkout → order, against the stub server and the unpaid billing stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PayActivityTest {
    StubServer server;
    /**
     * JUnit creates a new instance for each test, and Robolectric has set up the application by
     * then, so this is the current test's application.
     */
    Application app = RuntimeEnvironment.getApplication();
    List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void up() throws Exception {
        server = StubServer.start(0);
        HttpManager.getInstance().baseUrl = server.base;
    }

    /** Leaves no popup timer, bus subscriber or checkout behind for the next test. */
    @After
    public void down() {
        if (popup() != null) popup().dismiss();
        // Mirrors the real lifecycle order, so each activity's pause and stop callbacks run before
        // destroy.
        for (ActivityController<?> c : opened) c.pause().stop().destroy();
        server.stop();
    }

    <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        opened.add(c);
        return c.get();
    }

    static void click(RecyclerView rv, int row) {
        // 0 is the UNSPECIFIED measure spec. Laying out at 1000×1000 creates the row views so they
        // can be clicked.
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 1000);
        // getChildAt takes a child index, not an adapter position; the two match only while the
        // list starts at position 0.
        rv.getChildAt(row).performClick();
    }

    /** Opens the store from its start, waits for the server's products and picks one: the checkout it opens. */
    PayActivity checkout(Consumer<Activity> start, int row) throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        start.accept(host);
        Activity a = open(VipActivity.class, shadowOf(host).getNextStartedActivity());
        RecyclerView rv = a.findViewById(R.id.rv_products);
        // The store loads asynchronously, and rows exist only once both products have arrived.
        waitFor(() -> rv.getAdapter().getItemCount() == 2);
        click(rv, row);
        return open(PayActivity.class, shadowOf(a).getNextStartedActivity());
    }

    static ActivityPayBinding b(PayActivity a) {
        return (ActivityPayBinding) a.binding;
    }

    PopupWindow popup() {
        return shadowOf(app).getLatestPopupWindow();
    }

    @Test
    public void vipGooglePayOrdersAndUnpaidBillingShowsFailedPopup() throws Exception {
        // Row 1 of the VIP store is "VIP 12 months", whose order carries the product id vip_year.
        PayActivity pay = checkout(h -> VipActivity.start(h, "3"), 1);
        assertEquals("VIP 12 months", b(pay).tvProductName.getText().toString());
        assertEquals(2, pay.productAdapter.getItemCount());
        b(pay).tvConfirm.performClick();
        // The loading view appears as soon as Confirm is clicked, before any answer arrives.
        assertEquals(View.VISIBLE, b(pay).loadingView.getVisibility());
        // No payment completes, so the flow ends in the failed popup. Checkout hides loading and
        // stays open.
        waitFor(() -> popup() instanceof PayFailedPopup && popup().isShowing());
        assertEquals(View.GONE, b(pay).loadingView.getVisibility());
        assertEquals(1, server.orders.size());
        assertTrue(server.orders.values().iterator().next().toString().contains("vip_year"));
        assertFalse(pay.isFinishing());
    }

    @Test
    public void priceRowFollowsProductType() {
        for (String type : new String[]{null, "1", "2"}) {
            // For type "1" this gives
            // {"id":"p","name":"P","price":"4.99","currency":"USD","type":1}. For null the type
            // key is left out.
            String product = "{\"id\":\"p\",\"name\":\"P\",\"price\":\"4.99\",\"currency\":\"USD\"" + (type == null ? "" : ",\"type\":" + type) + "}";
            Intent i = new Intent(app, PayActivity.class).putExtra("selectedProductJson", product).putExtra("productIds", "[\"p\"]");
            ActivityPayBinding b = b(open(PayActivity.class, i));
            // Only type "2" hides the price row and changes the button to "Confirm payment". null
            // and "1" both show "4.99USD". The type is the assertion message, so a failure names
            // the case.
            boolean priced = !"2".equals(type);
            assertEquals(type, priced ? View.VISIBLE : View.GONE, b.llPrice.getVisibility());
            assertEquals(type, priced ? "4.99USD" : "", b.tvPrice.getText().toString());
            assertEquals(type, priced ? "Pay 4.99USD" : "Confirm payment", b.tvConfirm.getText().toString());
            if (!priced) assertEquals(View.GONE, b.tvPriceTip.getVisibility());
        }
    }

    @Test
    public void confirmWithoutValidSelectionOrdersNothing() throws Exception {
        // No payTypeList extra, so there is no pay type to choose and Confirm does nothing.
        Intent i = new Intent(app, PayActivity.class).putExtra("selectedProductJson", "{\"id\":\"vip_month\",\"type\":1}")
                .putExtra("productIds", "[\"vip_month\"]");
        PayActivity noTypes = open(PayActivity.class, i);
        b(noTypes).tvConfirm.performClick();
        assertEquals(View.GONE, b(noTypes).loadingView.getVisibility());

        // putExtra changes i itself. This activity gets one pay type, at index 0, and
        // selectedPosition 1 points past it.
        PayActivity beyond = open(PayActivity.class, i.putExtra("payTypeList", "[{\"id\":\"2\",\"code\":\"card\",\"channel\":2}]"));
        beyond.productAdapter.selectedPosition = 1;
        b(beyond).tvConfirm.performClick();
        assertEquals(View.GONE, b(beyond).loadingView.getVisibility());
        // The sleep and idle give any stray request time to reach the server before checking that
        // no order was made.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(server.orders.isEmpty());
        assertNull(shadowOf(beyond).getNextStartedActivity());
    }

    @Test
    public void webPayTypeOpensPayPageAndLeavingItClosesCheckout() throws Exception {
        PayActivity pay = checkout(DiamondsActivity::start, 0);
        click(b(pay).rvPayType, 1);
        // Clicking the second pay-type row moves productAdapter's selectedPosition to 1.
        assertEquals(1, pay.productAdapter.selectedPosition);
        b(pay).tvConfirm.performClick();
        waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null);
        Intent web = shadowOf(pay).getNextStartedActivity();
        assertEquals(PayH5Activity.class.getName(), web.getComponent().getClassName());
        // Exactly one order exists, and its key is the order id the page URL is built from.
        String orderId = server.orders.keySet().iterator().next();
        assertEquals(server.base + "/pay/web/" + orderId, web.getStringExtra("url"));
        // The web pay path shows no popup.
        assertNull(popup());
        PayH5Activity page = open(PayH5Activity.class, web);
        assertEquals(web.getStringExtra("url"), shadowOf(page.webView).getLastLoadedUrl());
        page.finish();
        // Idling runs the callbacks that follow the page finishing, which close checkout too.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(pay.isFinishing());
    }

    @Test
    public void paidPurchaseOfTheProductShowsDiamondSuccessAndCloses() throws Exception {
        PayActivity pay = checkout(DiamondsActivity::start, 1);
        // A response code of 0 for diamonds_100, a different product from row 1, shows no popup.
        PayManager.Holder.INSTANCE.callback.onPurchasesUpdated(0, Collections.singletonList(new j_2("diamonds_100")));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(popup());
        PayManager.Holder.INSTANCE.callback.onPurchasesUpdated(0, Collections.singletonList(new j_2("diamonds_600")));
        shadowOf(Looper.getMainLooper()).idle();
        // The matching diamonds_600 purchase shows the success popup with the diamond count "600".
        DiamondPaySuccessPopup ok = (DiamondPaySuccessPopup) popup();
        assertTrue(ok.isShowing());
        assertEquals("600", ok.binding.tvDiamonds.getText().toString());
        // Tapping anywhere on the popup closes checkout.
        ok.binding.root.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(pay.isFinishing());
    }
}
