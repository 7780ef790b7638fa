/*
 * Holds one Gson shared through Holder.INSTANCE; fromJson just delegates to it with a plain class.
 */
package app.main.lib.base.data.store;

import com.google.gson.Gson;

/** The app's shared Gson. */
public class GsonProvider {
    public final Gson gson = new Gson();

    public <T> T fromJson(String json, Class<T> type) {
        return gson.fromJson(json, type);
    }

    public static class Holder {
        /**
         * The class-holder idiom: the instance is created when Holder is first used.
         */
        public static final GsonProvider INSTANCE = new GsonProvider();
    }
}
