/*
 * Receives what FacebookLoginHelper forwards from the SDK callback: success, error or cancel.
 */
package app.module.main.core.login;

import com.facebook.FacebookException;
import com.facebook.login.LoginResult;

/** Result of a Facebook login. */
public interface FacebookLoginListener {
    void onSuccess(LoginResult result);

    void onFailure(FacebookException e);

    void onCancel();
}
