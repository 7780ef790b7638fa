/*
 * Request body of the Facebook account link, posted by LinkThirdPresenterImpl.linkFacebook to
 * /account/link/facebook.
 */
package app.module.main.core.data.model.request;

public class FacebookLinkRequest {
    public String token;
    public String userId;

    public FacebookLinkRequest(String token, String userId) {
        this.token = token;
        this.userId = userId;
    }
}
