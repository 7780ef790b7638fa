// Stand-in for a utility library's preferences helper under an obfuscated name: a named SharedPreferences file of the application context.
package h.b.a.a;

import android.content.Context;
import android.content.SharedPreferences;

import app.core.base.DensityUtil;

public class f_2 {
    public final SharedPreferences a;

    public f_2(SharedPreferences a) {
        this.a = a;
    }

    public static f_2 a(String name) {
        return new f_2(DensityUtil.Holder.context.getSharedPreferences(name, Context.MODE_PRIVATE));
    }

    /** getInt */
    public int b(String key, int defValue) {
        return a.getInt(key, defValue);
    }

    /** putInt */
    public void c(String key, int value) {
        a.edit().putInt(key, value).apply();
    }
}
