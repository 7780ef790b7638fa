// Stand-in for Glide's entry class under its obfuscated name: hands on to com.bumptech.glide.Glide.
package h.c.a;

import android.app.Activity;

import com.bumptech.glide.Glide;

public class b {

    public static j_2 h(f.o.a.d activity) {
        return new j_2(Glide.with(activity));
    }

    public static j_2 e(Activity activity) {
        return new j_2(Glide.with(activity));
    }
}
