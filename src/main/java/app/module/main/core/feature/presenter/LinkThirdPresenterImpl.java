/*
 * Posts link requests for the link screen and reports back through LinkThirdView, showing the
 * loading view around each request.
 */
package app.module.main.core.feature.presenter;

import com.allatix.app.android.mine.activity.LinkThirdActivity;

import app.common.util.HttpManager;
import app.module.main.core.base.ui.BasePresenter;
import app.module.main.core.data.model.request.FacebookLinkRequest;
import app.module.main.core.data.model.request.GoogleLinkRequest;
import app.module.main.core.data.model.response.ThirdAccount;

public class LinkThirdPresenterImpl extends BasePresenter implements LinkThirdPresenter {
    final LinkThirdView view;

    /**
     * The base constructor sets this presenter on the activity and takes its tag from the
     * activity's toString.
     */
    public LinkThirdPresenterImpl(LinkThirdActivity activity) {
        super(activity);
        view = activity;
    }

    @Override
    public void linkGoogle(GoogleLinkRequest request) {
        link("/account/link/google", request);
    }

    @Override
    public void linkFacebook(FacebookLinkRequest request) {
        link("/account/link/facebook", request);
    }

    void link(String path, Object request) {
        view.showLinkLoading();
        // The request carries the presenter's tag. The answer is parsed as a ThirdAccount.
        HttpManager.getInstance().post(tag, path, request, ThirdAccount.class, new HttpManager.Callback<ThirdAccount>() {
            @Override
            public void onSuccess(ThirdAccount data) {
                view.hideLinkLoading();
                // The linked account's type, "facebook" or "google", is passed as the success
                // message.
                view.onLinkSuccess(data.type);
            }

            @Override
            public void onError(int code, String msg) {
                // Both callbacks hide the loading view first, so each shown loading view is hidden
                // once the request ends either way.
                view.hideLinkLoading();
                view.onLinkFailed();
            }
        });
    }
}
