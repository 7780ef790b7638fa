package app.module.main.core.feature.popup;

import android.widget.PopupWindow;

import com.allatix.app.android.R;
import com.allatix.app.android.mine.activity.PayActivity;

import java.util.Timer;

/** The payment did not go through: shown for a few seconds over the checkout, which stays open. */
public class PayFailedPopup extends PopupWindow {
    public Timer timer;
    /** Ticks left before it closes. */
    public int seconds = 3;

    public PayFailedPopup(PayActivity activity) {
        super(activity.getLayoutInflater().inflate(R.layout.popup_pay_failed, null), -1, -1);
        getContentView().setOnClickListener(v -> dismiss());
    }

    @Override
    public void dismiss() {
        if (!isShowing()) return;
        timer.cancel();
        super.dismiss();
    }
}
