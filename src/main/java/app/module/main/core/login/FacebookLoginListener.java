package app.module.main.core.login;

import h.f.i_2;
import h.f.j0.w;

/** Result of a Facebook login. */
public interface FacebookLoginListener {
    void onSuccess(w result);

    void onFailure(i_2 e);

    void onCancel();
}
