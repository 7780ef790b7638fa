package app.common.util.popup;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.allatix.app.android.R;

import base.helper.AppHelper;
import sdk.model.report.ReportEvent;

/**
 * Actions on a user (report, block) from the bottom of the screen. Each one is sent to the server's
 * /report with the user id and the source code, and closes the popup.
 */
public class ActionPopup extends PopupWindow {
    public final String userId;
    public final int source;

    public ActionPopup(Activity activity, String userId, int source) {
        super(LayoutInflater.from(activity).inflate(R.layout.popup_match_action, null), ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.userId = userId;
        this.source = source;
        setOutsideTouchable(true);
        getContentView().findViewById(R.id.tv_action_report).setOnClickListener(v -> send("report"));
        getContentView().findViewById(R.id.tv_action_block).setOnClickListener(v -> send("block"));
    }

    private void send(String action) {
        ReportEvent event = new ReportEvent();
        event.page = "ActionPopup";
        event.action = action;
        event.code = source;
        event.message = userId;
        AppHelper.report(event);
        dismiss();
    }

    public void show(View anchor) {
        showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
    }
}
