// Stand-in for Glide's RequestManager under an obfuscated name: wraps the real one.
package h.c.a;

import com.bumptech.glide.RequestManager;

public class j_2 {
    public final RequestManager a;

    public j_2(RequestManager a) {
        this.a = a;
    }

    /** A request whose target receives an android.graphics.drawable.Drawable. */
    public i_2 k() {
        return new i_2(a.asDrawable());
    }

    /** A request whose target receives an android.graphics.Bitmap. */
    public i_2 l() {
        return new i_2(a.asBitmap());
    }
}
