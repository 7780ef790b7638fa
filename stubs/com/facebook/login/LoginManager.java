// Stand-in for the Facebook SDK's LoginManager: a login starts the login screen for a result, the
// callback manager hands that result to the registered callback, and a logout clears the token.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookActivity;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.Collection;

public class LoginManager {
    public static final int REQUEST_CODE = 64206;
    private static final LoginManager INSTANCE = new LoginManager();
    FacebookCallback<LoginResult> callback;

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        activity.startActivityForResult(new Intent(activity, FacebookActivity.class), REQUEST_CODE);
    }

    /** The CallbackManager's result: goes to the registered callback once. */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        FacebookCallback<LoginResult> cb = callback;
        if (requestCode != REQUEST_CODE || cb == null) return false;
        callback = null;
        String error = data == null ? null : data.getStringExtra("error");
        if (error != null) {
            cb.onError(new FacebookException(error));
        } else if (resultCode != Activity.RESULT_OK || data == null) {
            cb.onCancel();
        } else {
            AccessToken token = new AccessToken(data.getStringExtra("token"), data.getStringExtra("userId"));
            AccessToken.setCurrentAccessToken(token);
            cb.onSuccess(new LoginResult(token));
        }
        return true;
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
