/*
 * Binds the checkout layout. inflate parses activity_pay, and the constructor looks up each view
 * once by id, so callers reach the views through fields instead of findViewById. getRoot hands the
 * root to BaseActivity for setContentView.
 */
package app.module.main.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.allatix.app.android.R;

/** View binding of activity_pay. */
public final class ActivityPayBinding implements ViewBinding {
    public final RelativeLayout root;
    public final View ivBack, llPrice, tvPriceTip, loadingView;
    public final RecyclerView rvPayType;
    public final ImageView ivIcon;
    public final TextView tvProductName, tvPrice, tvConfirm;

    /**
     * Package-private, so instances come from inflate. An id the layout lacks makes findViewById
     * return null, and that field stays null.
     */
    ActivityPayBinding(RelativeLayout root) {
        this.root = root;
        ivBack = root.findViewById(R.id.iv_back);
        llPrice = root.findViewById(R.id.ll_price);
        tvPriceTip = root.findViewById(R.id.tv_priceTip);
        loadingView = root.findViewById(R.id.loading_view);
        rvPayType = root.findViewById(R.id.rv_payType);
        ivIcon = root.findViewById(R.id.iv_icon);
        tvProductName = root.findViewById(R.id.tv_productName);
        tvPrice = root.findViewById(R.id.tv_price);
        tvConfirm = root.findViewById(R.id.tv_confirm);
    }

    public static ActivityPayBinding inflate(LayoutInflater inflater) {
        // With a null parent the root is not attached here; BaseActivity attaches it through
        // setContentView. The cast needs the layout's root element to be a RelativeLayout.
        return new ActivityPayBinding((RelativeLayout) inflater.inflate(R.layout.activity_pay, null, false));
    }

    @Override
    public RelativeLayout getRoot() {
        return root;
    }
}
