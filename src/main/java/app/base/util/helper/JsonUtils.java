/*
 * JSON conversion through one static Gson instance, which is thread-safe, so all callers reuse it.
 */
package app.base.util.helper;

import com.google.gson.Gson;

public class JsonUtils {
    private static final Gson GSON = new Gson();

    public static <T> T fromJson(String json, Class<T> cls) {
        return GSON.fromJson(json, cls);
    }

    public static String toJson(Object value) {
        return GSON.toJson(value);
    }
}
