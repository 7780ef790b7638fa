package base.helper;

import android.app.Activity;

import com.milero.michat.ui.TalkActivity;

import app.chat.core.repository.ServerApi;
import sdk.model.UserBean;
import sdk.model.report.ReportEvent;
import sdk.util.LogUtil;

public class AppHelper {

    /** Sends an event report to the server; nobody waits for the answer. */
    public static void report(ReportEvent event) {
        ServerApi.report(event.page, event.action, event.code, event.message);
    }

    /**
     * Opens the chat with a matched user: directly when the IM account is known, else after a
     * server lookup of the user id.
     */
    public static void startChat(Activity activity, UserBean user, String accountId, String userId, long sessionId) {
        if (accountId == null) {
            TalkActivity.startByUserId(activity, user.userId);
            return;
        }
        app.chat.core.bean.UserBean peer = new app.chat.core.bean.UserBean();
        peer.uuid = userId;
        peer.accountId = accountId;
        peer.nickname = user.nickname;
        peer.avatarUrl = user.avatar;
        LogUtil.debug("startChat", accountId + " session " + sessionId);
        TalkActivity.startWithUser(activity, peer);
    }
}
