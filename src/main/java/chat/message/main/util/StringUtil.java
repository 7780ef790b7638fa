/*
 * Resolves a string resource through the application context that App.onCreate stores.
 */
package chat.message.main.util;

import app.core.base.DensityUtil;

public class StringUtil {
    public static String getString(int resId) {
        return DensityUtil.Holder.context.getString(resId);
    }
}
