/*
 * Forwards toJson to JsonUtils, which shares one Gson instance.
 */
package app.base.util.common;

import app.base.util.helper.JsonUtils;

public class JsonUtil {
    public static String toJson(Object value) {
        return JsonUtils.toJson(value);
    }
}
