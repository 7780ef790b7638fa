/*
 * Request body posted by linkGoogle to /account/link/google, carrying one token.
 */
package app.module.main.core.data.model.request;

public class GoogleLinkRequest {
    public String idToken;

    public GoogleLinkRequest(String idToken) {
        this.idToken = idToken;
    }
}
