/*
 * Link actions the link screen calls; each one sends the given token request to the server.
 */
package app.module.main.core.feature.presenter;

import app.module.main.core.data.model.request.FacebookLinkRequest;
import app.module.main.core.data.model.request.GoogleLinkRequest;

public interface LinkThirdPresenter {
    void linkGoogle(GoogleLinkRequest request);

    void linkFacebook(FacebookLinkRequest request);
}
