/*
 * Reacts when the auto-play call screen hands back its intent for a cover-video invite built by
 * CallMessageMonitor. It drops the event if the logged-in account has changed, and defers the
 * message through MessageRetryTask if a call is already marked active. Otherwise it marks a call
 * active and launches the stored intent, first posting an invite notification when the app is in
 * the background on Android 10+. It then schedules the message and a PlayEndEvent on EventBus.
 */
package app.incoming;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.milero.michat.achat.ui.ui.RobotAutoPlayAVActivity;
import com.milero.michat.agoras.rtm.AgoraCallInstance;
import com.netease.nimlib.app.AppForegroundWatcherCompat;
import com.netease.nimlib.sdk.avsignalling.constant.ChannelType;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import app.call.CallState;
import app.core.base.DensityUtil;
import app.data.AccountStore;
import chat.attachment.CoverVideoAttachment;
import chat.event.PlayEndEvent;
import org.greenrobot.eventbus.EventBus;

import java.util.Timer;
import java.util.TimerTask;

public class AutoPlayCallListener implements RobotAutoPlayAVActivity.onIntentListener {
    // 保存账号accountID
    public final String accountId;
    public final IMMessage message;
    public final Intent intent;
    public final String requestId;
    public final String fromAccount;
    public final String channelId;
    public final CoverVideoAttachment attachment;

    /**
     * accountId records who was logged in when the invite was parsed, so a later account switch
     * can be detected.
     */
    public AutoPlayCallListener(String accountId, IMMessage message, Intent intent, String requestId, String fromAccount, String channelId, CoverVideoAttachment attachment) {
        this.accountId = accountId;
        this.message = message;
        this.intent = intent;
        this.requestId = requestId;
        this.fromAccount = fromAccount;
        this.channelId = channelId;
        this.attachment = attachment;
    }

    @Override
    public void onIntent(Intent intent) {
        // The account captured at construction must still be the logged-in one; TextUtils.equals
        // treats two nulls as equal.
        String fgAccountId = AccountStore.Holder.instance.account.getAccountId();
        if (!TextUtils.equals(accountId, fgAccountId)) {
            // 账号发生变化, 不处理
            return;
        }
        // inCall is set here and never cleared in this class; while it stays true, the message
        // goes back to CallMessageMonitor through MessageRetryTask.
        if (CallState.Holder.instance.inCall) {
            // 已经在通话中, 不再接价其他，并重新放进消息队列
            new Timer().schedule(new MessageRetryTask(message), 1000);
            return;
        } else {
            // 标记为通话中
            CallState.Holder.instance.inCall = true;
        }
        // Both branches start the stored intent, not the intent argument. The background case on
        // API 29+ only adds the notification, which is skipped when the Agora layer already has a
        // call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && AppForegroundWatcherCompat.isBackground()) {
            if (!AgoraCallInstance.Holder.instance.inCall) {
                // 通话邀请Notify
                Notification notification = CallInviteHelper.inviteNotification(this.intent, requestId, fromAccount, String.valueOf(ChannelType.VIDEO.getValue()), channelId);
                NotificationManager manager = AgoraCallInstance.Holder.instance.notificationManager;
                if (manager != null) {
                    // Notification id 1025 is fixed, so a newer invite replaces an older one that
                    // is still shown.
                    manager.notify(1025, notification);
                }
            }
            DensityUtil.Holder.context.startActivity(this.intent);
        } else {
            DensityUtil.Holder.context.startActivity(this.intent);
        }
        // 延时2秒再投递消息
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                // Posted 2000 ms after launch, on the Timer's thread rather than the main thread.
                EventBus.getDefault().post(message);
            }
        }, 2000);
        // 播放结束，发送信号
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                // Fires after attachment.duration * 1000 * 2 ms, tagged with this call's
                // channelId; for example, duration 15 gives 30000 ms.
                EventBus.getDefault().post(new PlayEndEvent(channelId));
            }
        }, attachment.duration * 1000 * 2);
    }
}
