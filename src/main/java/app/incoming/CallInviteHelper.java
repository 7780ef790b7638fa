/*
 * Builds the high-priority notification for an incoming voice or video call invite, and starts the
 * robot call flow. inviteNotification creates its channel on Android O and later and takes the
 * voice or video wording from channelType. Tapping the notification and its full-screen alert fire
 * the same activity PendingIntent for intent; swiping it away broadcasts to
 * NotificationBroadcastReceiver an intent that carries the invite's ids. openRobotCall builds the
 * RobotAVActivity intent with a derived request id and passes it, with a CallIntentListener
 * holding the invite values, to RobotAutoPlayAVActivity.StartMeHasFile. Both methods read
 * DensityUtil.Holder.context, so it must be set before either is called.
 */
package app.incoming;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.allatix.app.android.R;
import com.milero.michat.achat.nertcvideocall.service.NotificationBroadcastReceiver;
import com.milero.michat.achat.ui.ui.RobotAVActivity;
import com.milero.michat.achat.ui.ui.RobotAutoPlayAVActivity;
import com.netease.nimlib.sdk.avsignalling.constant.ChannelType;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import app.core.base.DensityUtil;
import app.data.AccountStore;

/** The call-invite helpers: the invite notification and the robot call screen. */
public class CallInviteHelper {
    /**
     * The notification channel id: it is both registered and used by the builder, so the two must
     * match.
     */
    static final String CHANNEL = "call_invite";

    /**
     * The invite notification: tapping it (or the full-screen intent) opens the call screen of
     * intent; dismissing it rejects the invite through NotificationBroadcastReceiver.
     */
    public static Notification inviteNotification(Intent intent, String requestId, String fromAccount, String channelType, String channelId) {
        Context ctx = DensityUtil.Holder.context;
        // Channels exist only from Android O on. Creating a channel that already exists with this
        // id only refreshes its name, so calling this for every invite works.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ctx.getSystemService(NotificationManager.class).createNotificationChannel(
                    new NotificationChannel(CHANNEL, ctx.getString(R.string.call_invite_channel), NotificationManager.IMPORTANCE_HIGH));
        }
        // channelType arrives as a string, so it is compared with the text form of the audio
        // channel type; any other value, null included, gets the video wording.
        boolean voice = String.valueOf(ChannelType.AUDIO.getValue()).equals(channelType);
        // Both PendingIntents use request code 1025 with FLAG_UPDATE_CURRENT, so each new invite
        // replaces the extras of the previous invite's pending intents instead of creating new
        // ones. FLAG_IMMUTABLE is required when targeting Android 12 and later.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        PendingIntent open = PendingIntent.getActivity(ctx, 1025, intent, flags);
        // The receiver reads the invite through these "invent_" extra keys. The raccid value is
        // copied from intent and is null if intent lacks it.
        Intent cancelled = new Intent(ctx, NotificationBroadcastReceiver.class).setAction("notification_cancelled")
                .putExtra("invent_requestId", requestId)
                .putExtra("invent_channelId", channelId)
                .putExtra("invent_fromAccountId", fromAccount)
                .putExtra("invent_from_raccid", intent.getStringExtra("invent_from_raccid"));
        return new NotificationCompat.Builder(ctx, CHANNEL)
                .setSmallIcon(android.R.drawable.sym_call_incoming)
                .setContentTitle(ctx.getString(voice ? R.string.msg_voice_chat : R.string.msg_video_chat))
                .setContentText(fromAccount + " " + ctx.getString(voice ? R.string.invite_4_voice : R.string.invite_4_video))
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setCategory(NotificationCompat.CATEGORY_CALL)
                .setContentIntent(open)
                .setFullScreenIntent(open, true)
                .setDeleteIntent(PendingIntent.getBroadcast(ctx, 1025, cancelled, flags))
                .setAutoCancel(true)
                .build();
    }

    /**
     * Opens the robot call screen for a robot's call invite message, once the peer is looked
     * up, unless a call is already up (CallIntentListener).
     */
    public static void openRobotCall(IMMessage message, String fromAccount, String channelType, String channelId, int duration) {
        // The robot call's request id is the channel id with "custom_call" added, for example
        // "c42" becomes "c42custom_call".
        String requestId = channelId + "custom_call";
        // NEW_TASK is needed because the start does not come from an activity; SINGLE_TOP reuses
        // RobotAVActivity if it is already on top.
        Intent intent = new Intent(DensityUtil.Holder.context, RobotAVActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP)
                .putExtra("invent_requestId", requestId)
                .putExtra("invent_channelId", channelId)
                .putExtra("invent_fromAccountId", fromAccount)
                .putExtra("strategy_msg", message);
        // CallIntentListener hands its last two values on to inviteNotification(...) as the channel
        // type and id.
        RobotAutoPlayAVActivity.StartMeHasFile(fromAccount, intent, "", duration,
                new CallIntentListener(AccountStore.Holder.instance.account.getAccountId(), message, intent,
                        requestId, fromAccount, channelType, channelId));
    }
}
