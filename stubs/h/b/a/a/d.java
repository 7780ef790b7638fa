// Stand-in for a utility library's JSON helper under an obfuscated name: hands on to Gson.
package h.b.a.a;

import com.google.gson.Gson;

public class d {
    private static final Gson GSON = new Gson();

    /** toJson */
    public static String c(Object object) {
        return GSON.toJson(object);
    }
}
