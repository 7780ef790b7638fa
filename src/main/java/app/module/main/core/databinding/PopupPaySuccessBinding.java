/*
 * Binds the pay-success popup layout. VipPaySuccessPopup inflates it, sets the icon and the
 * diamond count's visibility through these fields, and uses root as its content view.
 */
package app.module.main.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.allatix.app.android.R;

/** View binding of popup_pay_success. */
public final class PopupPaySuccessBinding implements ViewBinding {
    public final View root;
    public final ImageView ivIcon;
    public final TextView tvContent, tvDiamonds;

    PopupPaySuccessBinding(View root) {
        this.root = root;
        ivIcon = root.findViewById(R.id.iv_icon);
        tvContent = root.findViewById(R.id.tv_content);
        tvDiamonds = root.findViewById(R.id.tv_diamonds);
    }

    public static PopupPaySuccessBinding inflate(LayoutInflater inflater) {
        // Inflated without a parent; the popup window is where the view is shown.
        return new PopupPaySuccessBinding(inflater.inflate(R.layout.popup_pay_success, null, false));
    }

    @Override
    public View getRoot() {
        return root;
    }
}
