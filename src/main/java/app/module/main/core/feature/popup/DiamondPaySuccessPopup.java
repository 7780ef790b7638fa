package app.module.main.core.feature.popup;

import android.view.View;

import com.allatix.app.android.R;
import com.allatix.app.android.mine.activity.PayActivity;

/** Diamonds bought: the VIP success popup with the diamond icon and the diamond count. */
public class DiamondPaySuccessPopup extends VipPaySuccessPopup {

    public DiamondPaySuccessPopup(PayActivity activity) {
        super(activity);
        binding.ivIcon.setImageResource(R.mipmap.pay_diamond_icon);
        binding.tvDiamonds.setVisibility(View.VISIBLE);
    }
}
