/*
 * Holds the link screen's root and the few views kept from its constructor. getRoot returns that
 * root, and BaseActivity sets it as the content view. The other lookups are left to
 * LinkThirdActivity.
 */
package app.module.main.core.databinding;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

/** View binding of activity_link_third (LinkThirdActivity looks its views up itself). */
public final class ActivityLinkThirdBinding implements ViewBinding {
    public final RelativeLayout rootView, llFB, llGG;
    public final ImageView ivBackUp;
    public final TextView tvPrivacyAgreement, tvPrivacyPolicy;

    /**
     * Only rootView, ivBackUp, llFB, llGG and the two privacy texts are stored. The other nine
     * arguments are accepted but not kept, so views such as ivFB or tvGoogle can't be reached
     * through this binding.
     */
    public ActivityLinkThirdBinding(RelativeLayout rootView, TextView and, ImageView ivBackUp, ImageView ivFB,
                                    ImageView ivGG, ImageView ivMilo, LinearLayout llAgreement, RelativeLayout llFB,
                                    RelativeLayout llGG, LinearLayout llLoginMode, TextView tvDes, TextView tvFacebook,
                                    TextView tvGoogle, TextView tvPrivacyAgreement, TextView tvPrivacyPolicy) {
        this.rootView = rootView;
        this.ivBackUp = ivBackUp;
        this.llFB = llFB;
        this.llGG = llGG;
        this.tvPrivacyAgreement = tvPrivacyAgreement;
        this.tvPrivacyPolicy = tvPrivacyPolicy;
    }

    /**
     * BaseActivity.onCreate passes this root to setContentView.
     */
    @Override
    public RelativeLayout getRoot() {
        return rootView;
    }
}
