/*
 * Links a Facebook or Google account to the signed-in user. Tapping a provider row disables that
 * row and starts the provider's sign-in. The Google result comes back through onActivityResult
 * under request code 110, and the Facebook result through FacebookLoginCallback. Each result
 * becomes a link request on the presenter field. The presenter answers through the LinkThirdView
 * methods: success toasts and finishes, failure re-enables both rows. onPause also re-enables both
 * rows, so a row left disabled by an abandoned sign-in screen can be tapped again.
 */
package com.allatix.app.android.mine.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.facebook.AccessToken;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.allatix.app.android.R;
import com.allatix.app.android.base.MiloWebViewActivity;

import app.common.util.helper.AppHelper;
import app.logging.core.util.Logger;
import app.module.main.core.base.ui.BaseActivity;
import app.module.main.core.base.ui.BasePresenter;
import app.module.main.core.data.model.request.FacebookLinkRequest;
import app.module.main.core.data.model.request.GoogleLinkRequest;
import app.module.main.core.data.model.response.ThirdAccount;
import app.module.main.core.databinding.ActivityLinkThirdBinding;
import app.module.main.core.feature.account.GoogleSignOutListener;
import app.module.main.core.feature.presenter.LinkThirdPresenter;
import app.module.main.core.feature.presenter.LinkThirdPresenterImpl;
import app.module.main.core.feature.presenter.LinkThirdView;
import app.module.main.core.login.FacebookLoginListener;
import app.module.main.core.login.facebook.FacebookLoginHelper;
import app.module.main.core.widget.toast.ToastUtils;

import java.lang.ref.WeakReference;
import java.util.List;

public class LinkThirdActivity extends BaseActivity implements LinkThirdView {
    /**
     * Created in initView and registered with the shared Facebook helper. onDestroy dereferences
     * it without a null check, so initView must have run before the activity is destroyed.
     */
    public FacebookLoginCallback listener;
    /**
     * Replaced on every Google tap and read in onActivityResult to sign out. If a Google result
     * arrives before any tap in this instance, it is null and sign-out is skipped.
     */
    public GoogleSignInClient googleSignInClient;

    /**
     * Static accessor that lets the inner Facebook callback reach the inherited presenter field.
     */
    public static BasePresenter getPresenter(LinkThirdActivity activity) {
        return activity.presenter;
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, LinkThirdActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        ((ActivityLinkThirdBinding) binding).llFB.setOnClickListener(this::onFacebookLoginClick);

        ((ActivityLinkThirdBinding) binding).llGG.setOnClickListener(v -> {
            ((ActivityLinkThirdBinding) binding).llGG.setEnabled(false);
            // The ID token requested here is the value onActivityResult sends in
            // GoogleLinkRequest. The row was disabled just before, so repeated taps cannot start a
            // second sign-in until onActivityResult or onPause re-enables it.
            GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestIdToken("YOUR_GOOGLE_CLIENT_ID.apps.googleusercontent.com")
                    .requestEmail()
                    .build();
            googleSignInClient = GoogleSignIn.getClient(this, gso);
            Intent signIntent = googleSignInClient.getSignInIntent();
            // Request code 110 is the only code onActivityResult handles itself.
            startActivityForResult(signIntent, 110);
        });

        // The callback keeps only a weak reference to this activity, and onDestroy clears it
        // before releasing the shared helper.
        listener = new FacebookLoginCallback(this);
        FacebookLoginHelper.INSTANCE.setListener(listener);

        ((ActivityLinkThirdBinding) binding).ivBackUp.setOnClickListener(v -> finish());
        ((ActivityLinkThirdBinding) binding).tvPrivacyAgreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 转到用户协议
                Activity activity = LinkThirdActivity.this;
                String url = "https://docs.example/app/user-agreement.html";
                // Opens the agreement page in the in-app web view, titled with the localized
                // string.
                MiloWebViewActivity.start(activity, url, activity.getString(R.string.User_Agreement));

            }
        });
        ((ActivityLinkThirdBinding) binding).tvPrivacyPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 转到隐私政策
                Activity activity = LinkThirdActivity.this;
                String url = "https://docs.example/app/privacy-policy.html";
                MiloWebViewActivity.start(activity, url, activity.getString(R.string.Privacy_Policy));
            }
        });
    }

    @Override
    public ViewBinding inflateBinding() {
        // Inflated with no parent. Each required view is then looked up in a fixed order, and
        // missingId is set to a view's ID before that view is looked up. For example, if and and
        // iv_backUp are found but iv_FB is not, missingId is R.id.iv_FB when the chain falls
        // through, and the exception names it.
        View view = getLayoutInflater().inflate(R.layout.activity_link_third, null, false);
        // id of the first view that could not be found, reported in the exception below
        int missingId = R.id.and;
        TextView tvAnd = view.findViewById(R.id.and);
        if (tvAnd != null) {
            missingId = R.id.iv_backUp;
            ImageView ivBackUp = view.findViewById(R.id.iv_backUp);
            if (ivBackUp != null) {
                missingId = R.id.iv_FB;
                ImageView ivFB = view.findViewById(R.id.iv_FB);
                if (ivFB != null) {
                    missingId = R.id.iv_GG;
                    ImageView ivGG = view.findViewById(R.id.iv_GG);
                    if (ivGG != null) {
                        missingId = R.id.iv_milo;
                        ImageView ivMilo = view.findViewById(R.id.iv_milo);
                        if (ivMilo != null) {
                            missingId = R.id.ll_agreement;
                            LinearLayout llAgreement = view.findViewById(R.id.ll_agreement);
                            if (llAgreement != null) {
                                missingId = R.id.ll_FB;
                                RelativeLayout llFB = view.findViewById(R.id.ll_FB);
                                if (llFB != null) {
                                    missingId = R.id.ll_GG;
                                    RelativeLayout llGG = view.findViewById(R.id.ll_GG);
                                    if (llGG != null) {
                                        missingId = R.id.ll_loginMode;
                                        LinearLayout llLoginMode = view.findViewById(R.id.ll_loginMode);
                                        if (llLoginMode != null) {
                                            missingId = R.id.tv_des;
                                            TextView tvDes = view.findViewById(R.id.tv_des);
                                            if (tvDes != null) {
                                                missingId = R.id.tv_facebook;
                                                TextView tvFacebook = view.findViewById(R.id.tv_facebook);
                                                if (tvFacebook != null) {
                                                    missingId = R.id.tv_google;
                                                    TextView tvGoogle = view.findViewById(R.id.tv_google);
                                                    if (tvGoogle != null) {
                                                        missingId = R.id.tv_PrivacyAgreement;
                                                        TextView tvPrivacyAgreement = view.findViewById(R.id.tv_PrivacyAgreement);
                                                        if (tvPrivacyAgreement != null) {
                                                            missingId = R.id.tv_PrivacyPolicy;
                                                            TextView tvPrivacyPolicy = view.findViewById(R.id.tv_PrivacyPolicy);
                                                            if (tvPrivacyPolicy != null) {
                                                                // Reached only when all fourteen lookups succeed.
                                                                // The layout root must be a RelativeLayout or this
                                                                // cast throws ClassCastException.
                                                                return new ActivityLinkThirdBinding((RelativeLayout) view, tvAnd, ivBackUp,
                                                                        ivFB, ivGG, ivMilo, llAgreement, llFB, llGG,
                                                                        llLoginMode, tvDes, tvFacebook, tvGoogle, tvPrivacyAgreement, tvPrivacyPolicy);
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // getResourceName returns the full package:type/entry name, so the message points at the
        // exact view missing from the layout.
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public void initData() {
        // The new instance is not kept here. The Google and Facebook paths both cast the inherited
        // presenter field, so that field must be set before any sign-in result arrives.
        new LinkThirdPresenterImpl(this);
    }

    @Override
    public boolean hasBackButton() {
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Clearing and nulling the weak reference makes a late Facebook success fail the
        // activityRef check in onSuccess, so no link request is sent for a destroyed screen.
        FacebookLoginCallback listener = this.listener;
        listener.activityRef.clear();
        listener.activityRef = null;
        FacebookLoginHelper.INSTANCE.release();
    }

    /**
     * The login-start, cancel, account-list and message callbacks change nothing on this screen.
     */
    @Override
    public void onLoginStarted() {

    }

    @Override
    public void onLoginCancelledUi() {

    }

    @Override
    public void onAccountsLoaded(List<ThirdAccount> accounts) {

    }

    @Override
    public void onLoginMessage(String message) {

    }

    @Override
    public void onLinkSuccess(String msg) {
        // A successful link closes the screen. Nothing is re-enabled because the activity is going
        // away.
        ToastUtils.show(R.string.link_success);
        finish();
    }

    @Override
    public void onLinkFailed() {
        // Both rows are re-enabled so the user can retry with either provider.
        ToastUtils.show(R.string.link_failed);
        ((ActivityLinkThirdBinding) binding).llGG.setEnabled(true);
        ((ActivityLinkThirdBinding) binding).llFB.setEnabled(true);
    }

    @Override
    public void showLinkLoading() {
        showLoading();
    }

    @Override
    public void hideLinkLoading() {
        hideLoading();
    }

    public void onFacebookLoginClick(View view) {
        ((ActivityLinkThirdBinding) binding).llFB.setEnabled(false);
        // The row stays disabled until onLinkFailed or onPause re-enables it. The result reaches
        // FacebookLoginCallback via the helper.
        FacebookLoginHelper.INSTANCE.login(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result goes to the Facebook helper first, whatever its request code, so the
        // Facebook flow sees its own results. Only code 110 is handled below.
        FacebookLoginHelper.INSTANCE.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 110) {
            ((ActivityLinkThirdBinding) binding).llGG.setEnabled(true);
            try {
                // getResult throws ApiException when Google sign-in failed or was cancelled, and
                // the catch below turns any exception into the failure toast.
                GoogleSignInAccount googleUser = GoogleSignIn.getSignedInAccountFromIntent(data).getResult(ApiException.class);
                String sub = googleUser.getIdToken();
                // An empty ID token gives the same failure toast as an exception, and no link
                // request is sent.
                if (TextUtils.isEmpty(sub)) {
                    hideLoading();
                    AppHelper.INSTANCE.showToast(R.string.loginFailed);
                } else {
                    if (googleSignInClient != null) {
                        // Sign-out is started on the stored client after the token has been copied
                        // into sub. The completion listener runs tied to this activity.
                        googleSignInClient.signOut().addOnCompleteListener(this, new GoogleSignOutListener(this));
                    }
                    GoogleLinkRequest request = new GoogleLinkRequest(sub);
                    ((LinkThirdPresenter) presenter).linkGoogle(request);
                }
                // Logs only whether a token arrived, never the token itself.
                Logger.debug("LockUGoogleLoginUtils", TextUtils.isEmpty(sub) ? "idToken is empty" : "idToken received");
            } catch (Exception exception) {
                hideLoading();
                AppHelper.INSTANCE.showToast(R.string.loginFailed);
            }
        }
    }

    @Override
    public void onPause() {
        // Sign-in screens pause this activity, so the rows become tappable again even if a flow is
        // abandoned without a result.
        super.onPause();
        ((ActivityLinkThirdBinding) binding).llGG.setEnabled(true);
        ((ActivityLinkThirdBinding) binding).llFB.setEnabled(true);
    }

    /**
     * Receives Facebook login results. The result, its access token and the activity reference
     * are each checked before a link request is built.
     */
    public class FacebookLoginCallback implements FacebookLoginListener {
        /**
         * Nulled by onDestroy, and get() returns null once the activity has been collected.
         * onSuccess checks both cases before sending anything.
         */
        public WeakReference<LinkThirdActivity> activityRef;

        public FacebookLoginCallback(LinkThirdActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onSuccess(LoginResult result) {
            // A missing result or missing token shows the failure toast and sends no request.
            if (result == null) {
                AppHelper.INSTANCE.showToast(R.string.loginFailed);
                return;
            }

            AccessToken token = result.getAccessToken();
            if (token == null) {
                AppHelper.INSTANCE.showToast(R.string.loginFailed);
                return;
            }
            // Facebook logout runs only for a non-empty token string. The token object is still
            // used to build the request below either way.
            if (!TextUtils.isEmpty(token.getToken())) {
                FacebookLoginHelper.INSTANCE.logout();
            }
            if (activityRef != null) {
                LinkThirdActivity activity = activityRef.get();
                if (activity == null) {
                    return;
                }

                // The request carries the Facebook token string and the user ID from the same
                // AccessToken.
                FacebookLinkRequest request = new FacebookLinkRequest(token.getToken(), token.getUserId());
                ((LinkThirdPresenter) getPresenter(LinkThirdActivity.this)).linkFacebook(request);
            }
        }

        @Override
        public void onFailure(FacebookException e) {
            // Every failure shows the toast. For a FacebookAuthorizationException, logout runs only
            // when AccessToken.getCurrentAccessToken() returns non-null.
            AppHelper.INSTANCE.showToast(R.string.loginFailed);

            if (e instanceof FacebookAuthorizationException) {
                AccessToken token = AccessToken.getCurrentAccessToken();
                if (token == null) {
                    return;
                }
                FacebookLoginHelper.INSTANCE.logout();
            }
        }

        @Override
        public void onCancel() {
            // Cancelling shows the same toast as a failure. The row is re-enabled by onPause, not
            // here.
            AppHelper.INSTANCE.showToast(R.string.loginFailed);
        }

    }
}
