/*
 * Full-screen pay-success popup. A tap or the countdown task closes it, and each real close posts
 * PayFinishEvent so the checkout closes.
 */
package app.module.main.core.feature.popup;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

import com.allatix.app.android.R;
import com.allatix.app.android.mine.activity.PayActivity;

import org.greenrobot.eventbus.EventBus;

import java.util.Timer;

import app.module.main.core.databinding.PopupPaySuccessBinding;
import app.module.main.core.event.PayFinishEvent;

/** VIP bought: shown for a few seconds, then the payment is over. */
public class VipPaySuccessPopup extends PopupWindow {
    public Context context;
    public PopupPaySuccessBinding binding;
    /**
     * Must be set before the popup can be dismissed, because dismiss cancels it without a null
     * check.
     */
    public Timer timer;
    /** Ticks left before it closes. */
    public int seconds = 3;

    public VipPaySuccessPopup(PayActivity activity) {
        // -1 is MATCH_PARENT for width and height, so the popup covers the screen.
        super(-1, -1);
        context = activity;
        binding = PopupPaySuccessBinding.inflate(activity.getLayoutInflater());
        binding.ivIcon.setImageResource(R.mipmap.pay_vip_icon);
        binding.tvDiamonds.setVisibility(View.GONE);
        binding.root.setOnClickListener(v -> dismiss());
        setContentView(binding.root);
    }

    @Override
    public void dismiss() {
        // This guard keeps a tap racing the countdown from posting a second PayFinishEvent.
        if (!isShowing()) return;
        timer.cancel();
        super.dismiss();
        EventBus.getDefault().post(new PayFinishEvent());
    }
}
