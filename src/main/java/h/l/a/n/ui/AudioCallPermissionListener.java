/*
 * Acts on the permission check for answering an audio call. When the call is allowed, it accepts
 * the call with the activity's invite and account data and stops the ringtone. When it is refused,
 * it hides the waiting view and, depending on the VIP flags, may open the diamonds page or the VIP
 * page. A failed check is reported, shown as a toast, and ends the screen.
 */
package h.l.a.n.ui;

import android.text.TextUtils;

import com.milero.michat.achat.ui.ui.AVRingPlayer;
import com.milero.michat.agoras.ui.AgoraAudioActivity;
import com.allatix.app.android.mine.activity.DiamondsActivity;
import com.allatix.app.android.mine.activity.VipActivity;

import app.base.util.common.UiHelper;
import app.chat.core.StringIds;
import app.chat.core.api.AccountManager;
import app.chat.core.api.CallPermissionChecker;
import app.chat.core.api.EventReporter;
import app.chat.core.bean.call.CallPermission;
import app.module.main.common.vip.strategy.StrategyManager;

public class AudioCallPermissionListener implements CallPermissionChecker.OnCheckListener {

    private final AgoraAudioActivity activity;

    public AudioCallPermissionListener(AgoraAudioActivity act) {
        super();
        this.activity = act;
    }

    @Override
    public void onCall(CallPermission permissionConfig) {
        if (permissionConfig.allowed) {
            // The accept uses the current user's userId from AccountManager and passes an empty
            // string as the fourth argument. AudioInviteCallback gets the result, and it finishes
            // the activity on every outcome.
            activity.rtcCall.acceptCall(
                activity.inviteBuilder,
                activity.fromAccountId,
                activity.toAccountId, "",
                AccountManager.Holder.INSTANCE.userStore.getUser().userId,
                activity.peerUid, new AudioInviteCallback(activity));
            AVRingPlayer.getInstance().stopSound();
        } else {
            AgoraAudioActivity.hideWaiting(activity);
            // When VIP is needed but the user already has it, nothing more happens after the
            // waiting view is hidden. Only a user without VIP is sent to DiamondsActivity.
            if (permissionConfig.needVip) {
                if (!permissionConfig.isVip) {
                    AVRingPlayer.getInstance().stopSound();
                    AgoraAudioActivity.stopRingAndFinish(activity);
                    DiamondsActivity.start(activity);
                }
            } else {
                // Without needVip, the VIP page opens with source "3". When a strategy is needed,
                // the stra_voice source is set just before that launch.
                if (activity.needStrategy) {
                    StrategyManager.Holder.INSTANCE.source = "stra_voice";
                }
                VipActivity.launch(activity, "3");
                // Only calls whose source contains custom_call are ended here. Calls from other
                // sources keep their ringtone while the VIP page is open.
                if (!TextUtils.isEmpty(activity.callSource) && activity.callSource.contains(
                    "custom_call")) {
                    AVRingPlayer.getInstance().stopSound();
                    AgoraAudioActivity.stopRingAndFinish(activity);
                }
            }
        }
    }

    @Override
    public void onFail(int errorCode) {
        EventReporter.report(AgoraAudioActivity.TAG, "NERTCAllowCallFailed",
            5005, "errorCode:" + errorCode);
        AgoraAudioActivity.hideWaiting(activity);
        UiHelper.INSTANCE.showToastText(activity.getString(StringIds.get_vip_failed));
        activity.resetCallViews();
        AVRingPlayer.getInstance().stopSound();
        AgoraAudioActivity.stopRingAndFinish(activity);
    }

}
