/*
 * One shared helper runs Facebook login. login registers the helper as the SDK callback and starts
 * a read-permission login. The screen must pass its onActivityResult here so the callback manager
 * can deliver the result. The result then goes to whichever listener is set, and release clears
 * that listener so a closed screen gets no calls.
 */
package app.module.main.core.login.facebook;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Collections;

import app.module.main.core.login.FacebookLoginListener;

/** Facebook login through the SDK's login manager; results go to the listener set. */
public class FacebookLoginHelper implements FacebookCallback<LoginResult> {
    public static final FacebookLoginHelper INSTANCE = new FacebookLoginHelper();
    /**
     * One callback manager serves the helper's whole life; results reach the helper only through
     * onActivityResult.
     */
    final CallbackManager callbackManager = CallbackManager.Factory.create();
    FacebookLoginListener listener;

    public void setListener(FacebookLoginListener listener) {
        this.listener = listener;
    }

    public void login(Activity activity) {
        // Registering on each login binds the same manager to this helper again before every
        // attempt.
        LoginManager.getInstance().registerCallback(callbackManager, this);
        LoginManager.getInstance().logInWithReadPermissions(activity, Collections.singletonList("public_profile"));
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    public void logout() {
        LoginManager.getInstance().logOut();
    }

    /** Drops the listener (the screen is gone). */
    public void release() {
        listener = null;
    }

    @Override
    public void onSuccess(LoginResult result) {
        // The null checks drop results that arrive after release.
        if (listener != null) listener.onSuccess(result);
    }

    @Override
    public void onCancel() {
        if (listener != null) listener.onCancel();
    }

    @Override
    public void onError(FacebookException error) {
        if (listener != null) listener.onFailure(error);
    }
}
