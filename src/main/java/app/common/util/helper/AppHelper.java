/*
 * Gives callers one shared instance for logging, server reports and toasts. log writes the debug
 * line first, then reports the same page, action, code and message to the server.
 */
package app.common.util.helper;

import app.chat.core.repository.ServerApi;
import app.logging.core.util.Logger;
import app.module.main.core.widget.toast.ToastUtils;

public class AppHelper {
    public static final AppHelper INSTANCE = new AppHelper();

    /** Logs an event and reports it to the server. */
    public void log(String page, String action, int code, String msg) {
        Logger.debug(page, action + " " + code + " " + msg);
        ServerApi.report(page, action, code, msg);
    }

    public void showToast(int resId) {
        ToastUtils.show(resId);
    }
}
