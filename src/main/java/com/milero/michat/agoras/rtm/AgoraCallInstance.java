package com.milero.michat.agoras.rtm;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.milero.michat.agoras.ui.AgoraAudioActivity;
import com.milero.michat.agoras.ui.AgoraVideoActivity;
import com.netease.nimlib.app.AppForegroundWatcherCompat;
import com.netease.nimlib.sdk.avsignalling.constant.ChannelType;
import com.netease.nimlib.sdk.avsignalling.event.InvitedEvent;

import app.base.util.helper.JsonUtils;
import app.chat.core.call.service.CallEventListener;
import app.core.base.DensityUtil;
import app.incoming.CallInviteHelper;
import h.l.a.n.model.CallInviteInfo;

/**
 * The app's side of a call: whether a call screen holds a call, when its talk began, and the
 * opening of the call screen for an incoming invite (it listens to AgoraRTCCallImpl; Holder keeps
 * it alive).
 */
public class AgoraCallInstance implements CallEventListener {
    public boolean inCall;
    /** SystemClock.elapsedRealtime() when the peer joined, 0 before. */
    public long talkStart;
    public boolean floatWindowEnabled;
    public NotificationManager notificationManager;

    public static class Holder {
        public static final AgoraCallInstance instance = new AgoraCallInstance();
    }

    AgoraCallInstance() {
        AgoraRTCCallImpl.getInstance().addListener(this);
    }

    public void reset() {
        inCall = false;
        talkStart = 0;
    }

    /**
     * Opens the voice or video screen with the invite. In the background the invite is also
     * posted as a notification (id 1025), since the screen may not be allowed to start.
     */
    @Override
    public void onInvited(InvitedEvent event) {
        CallInviteInfo info = JsonUtils.fromJson(event.getCustomInfo(), CallInviteInfo.class);
        ChannelType type = event.getChannelBaseInfo().getType();
        String channelId = event.getChannelBaseInfo().getChannelId();
        Context context = DensityUtil.Holder.context;
        Intent intent = new Intent(context, type == ChannelType.AUDIO ? AgoraAudioActivity.class : AgoraVideoActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra("invent_channelId", channelId)
                .putExtra("invent_requestId", event.getRequestId())
                .putExtra("invent_fromAccountId", event.getFromAccountId())
                .putExtra("invent_from_raccid", info.rAccId)
                .putExtra("rtc_channel_name", info.channelName);
        if (AppForegroundWatcherCompat.isBackground() && notificationManager != null) {
            notificationManager.notify(1025, CallInviteHelper.inviteNotification(intent, event.getRequestId(), event.getFromAccountId(),
                    String.valueOf(type.getValue()), channelId));
        }
        context.startActivity(intent);
    }
}
