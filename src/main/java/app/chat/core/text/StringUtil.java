/*
 * Resolves a string resource id against the context in DensityUtil.appContext.
 */
package app.chat.core.text;

import app.chat.core.common.base.util.DensityUtil;

public class StringUtil {
    public static String getString(int resId) {
        return DensityUtil.appContext.getString(resId);
    }
}
