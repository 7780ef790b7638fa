package com.allatix.app.android.mine.activity;

import android.app.Activity;
import android.content.Intent;

import com.allatix.app.android.R;
import com.allatix.app.android.base.MiloWebViewActivity;

import org.greenrobot.eventbus.EventBus;

import app.module.main.core.event.PayFinishEvent;

/** The web pay page of an order; leaving it ends the payment, so the checkout closes too. */
public class PayH5Activity extends MiloWebViewActivity {

    /** The page at url already belongs to the pay channel's order. */
    public static void start(Activity activity, String url, int payChannel) {
        activity.startActivity(new Intent(activity, PayH5Activity.class).putExtra("url", url)
                .putExtra("title", activity.getString(R.string.pay_title)));
    }

    @Override
    public void finish() {
        super.finish();
        EventBus.getDefault().post(new PayFinishEvent());
    }
}
