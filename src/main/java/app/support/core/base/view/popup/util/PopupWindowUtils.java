package app.support.core.base.view.popup.util;

import android.app.Activity;
import android.view.WindowManager;

public class PopupWindowUtils {

    /** Undoes the dimming a popup put on the activity's window. */
    public static void resetWindowAlpha(Activity activity) {
        WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
        attributes.alpha = 1f;
        activity.getWindow().setAttributes(attributes);
    }
}
