package app.module.main.core.login.facebook;

import android.app.Activity;
import android.content.Intent;

import app.module.main.core.login.FacebookLoginListener;
import h.f.i_2;
import h.f.j0.u;
import h.f.j0.w;

/** Facebook login through the SDK's login manager; results go to the listener set. */
public class FacebookLoginHelper implements h.f.l<w> {
    public static final FacebookLoginHelper INSTANCE = new FacebookLoginHelper();
    FacebookLoginListener listener;

    public void setListener(FacebookLoginListener listener) {
        this.listener = listener;
    }

    public void login(Activity activity) {
        u.d().a(activity, this);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        u.d().b(requestCode, resultCode, data);
    }

    public void logout() {
        u.d().c();
    }

    /** Drops the listener (the screen is gone). */
    public void release() {
        listener = null;
    }

    @Override
    public void a(w result) {
        if (listener != null) listener.onSuccess(result);
    }

    @Override
    public void b() {
        if (listener != null) listener.onCancel();
    }

    @Override
    public void c(i_2 error) {
        if (listener != null) listener.onFailure(error);
    }
}
