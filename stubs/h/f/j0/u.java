// Stand-in for the Facebook SDK's LoginManager with its callback manager (obfuscated h.f.j0.u):
// a() starts the login screen for a result, b() hands that result to the callback, c() logs out.
package h.f.j0;

import android.app.Activity;
import android.content.Intent;

import h.f.FacebookActivity;
import h.f.i_2;
import h.f.l;

public class u {
    public static final int REQUEST_CODE = 64206;
    private static final u INSTANCE = new u();
    l<w> callback;

    public static u d() {
        return INSTANCE;
    }

    public void a(Activity activity, l<w> callback) {
        this.callback = callback;
        activity.startActivityForResult(new Intent(activity, FacebookActivity.class), REQUEST_CODE);
    }

    /** Returns whether the result was a login result. */
    public boolean b(int requestCode, int resultCode, Intent data) {
        l<w> cb = callback;
        if (requestCode != REQUEST_CODE || cb == null) return false;
        callback = null;
        String error = data == null ? null : data.getStringExtra("error");
        if (error != null) {
            cb.c(new i_2(error));
        } else if (resultCode != Activity.RESULT_OK || data == null) {
            cb.b();
        } else {
            h.f.a token = new h.f.a(data.getStringExtra("token"), data.getStringExtra("userId"));
            h.f.a.current = token;
            cb.a(new w(token));
        }
        return true;
    }

    public void c() {
        h.f.a.current = null;
    }
}
