package app.common.util.helper;

import java.util.HashMap;
import java.util.Map;

import app.common.util.HttpManager;
import app.logging.core.util.Logger;
import app.module.main.core.widget.toast.ToastUtils;

public class AppHelper {
    public static final AppHelper INSTANCE = new AppHelper();

    /** Logs an event and reports it to the server. */
    public void log(String page, String action, int code, String msg) {
        Logger.debug(page, action + " " + code + " " + msg);
        Map<String, Object> body = new HashMap<>();
        body.put("page", page);
        body.put("action", action);
        body.put("code", code);
        body.put("msg", msg);
        HttpManager.getInstance().post("report", "/report", body, Object.class, null);
    }

    public void showToast(int resId) {
        ToastUtils.show(resId);
    }
}
