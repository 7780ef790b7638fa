/*
 * Callbacks the link screen gets: login progress, the loaded accounts, the link result and the
 * loading view.
 */
package app.module.main.core.feature.presenter;

import java.util.List;

import app.module.main.core.data.model.response.ThirdAccount;

public interface LinkThirdView {
    void onLoginStarted();

    void onLoginCancelledUi();

    void onAccountsLoaded(List<ThirdAccount> accounts);

    void onLoginMessage(String message);

    /**
     * msg receives the linked account's type.
     */
    void onLinkSuccess(String msg);

    void onLinkFailed();

    void showLinkLoading();

    void hideLinkLoading();
}
