package com.milero.michat.agoras.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.allatix.app.android.R;
import com.google.gson.Gson;
import com.milero.michat.achat.ui.ui.AVRingPlayer;
import com.milero.michat.achat.ui.ui.RingerTypeEnum;
import com.milero.michat.agoras.databinding.ActivityAgoraAudioBinding;
import com.milero.michat.agoras.rtm.AgoraCallInstance;
import com.milero.michat.agoras.rtm.AgoraRTCCallImpl;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.avsignalling.builder.InviteParamBuilder;
import com.netease.nimlib.sdk.avsignalling.constant.ChannelType;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import app.chat.core.api.CallPermissionChecker;
import app.chat.core.api.HttpCallback;
import app.chat.core.bean.UserBean;
import app.chat.core.common.account.SessionHolder;
import app.chat.core.log.AppLog;
import app.chat.core.repository.ServerApi;
import app.chat.core.repository.UserCache;
import app.chat.core.call.service.CallEventListener;
import app.chat.main.ui.BaseActivity;
import h.l.a.n.ui.AudioCallPermissionListener;
import h.l.a.n.ui.AudioLeaveCallback;
import h.l.a.n.ui.AudioQueryUsersCallback;
import h.l.a.n.ui.FinishCallNotifier;

/**
 * The voice call screen (AgoraVideoActivity adds the video). startCall opens it for an outgoing
 * call, which it places; AgoraCallInstance opens it for an incoming invite, which it answers.
 * It closes when the call ends in any way.
 */
public class AgoraAudioActivity extends BaseActivity implements CallEventListener {
    public static String TAG = "AgoraAudioActivity";

    public AgoraRTCCallImpl rtcCall = AgoraRTCCallImpl.getInstance();
    public Handler handler = new Handler(Looper.getMainLooper());
    public ActivityAgoraAudioBinding binding;
    public UserBean peerUser;

    // The incoming invite, and what AudioCallPermissionListener / AudioInviteCallback hand on:
    public InviteParamBuilder inviteBuilder;
    /** acceptCall's channel id: the invite's signalling channel. */
    public String fromAccountId;
    /** acceptCall's RTC channel: the one the invite names. */
    public String toAccountId;
    /** The invite's rAccId, given back with the answer. */
    public String peerUid;
    /** The peer's account: the chat session that gets the call records. */
    public String channelId;
    /** The invite's request id ("…custom_call" for a robot's call). */
    public String callSource;
    public boolean needStrategy;

    /** Talk time the caller can pay for, in seconds (0: no limit). */
    long maxTalkSeconds;
    /** This screen holds the call (it was idle or ringing for this invite when it opened). */
    boolean live;
    boolean finished;

    public static void startCall(Context context, UserBean peer, String callId, long duration) {
        context.startActivity(outgoing(context, AgoraAudioActivity.class, peer, callId, duration));
    }

    static Intent outgoing(Context context, Class<?> screen, UserBean peer, String callId, long duration) {
        return new Intent(context, screen).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra("peer", new Gson().toJson(peer))
                .putExtra("callId", callId)
                .putExtra("duration", duration);
    }

    ChannelType channelType() {
        return ChannelType.AUDIO;
    }

    View inflateViews() {
        binding = ActivityAgoraAudioBinding.inflate(getLayoutInflater());
        return binding.root;
    }

    HttpCallback<List<UserBean>> queryCallback() {
        return new AudioQueryUsersCallback(this);
    }

    RequestCallback<Void> leaveCallback() {
        return new AudioLeaveCallback(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        setContentView(inflateViews());
        findViewById(R.id.call_accept).setOnClickListener(v -> accept());
        findViewById(R.id.call_reject).setOnClickListener(v -> reject());
        findViewById(R.id.call_hangup).setOnClickListener(v -> hangUp());
        Intent intent = getIntent();
        fromAccountId = intent.getStringExtra("invent_channelId");
        boolean incoming = fromAccountId != null;
        if (AgoraRTCCallImpl.status != (incoming ? 1 : 0)) {
            // The invite is gone already, or another call is going on.
            finish();
            return;
        }
        live = true;
        AgoraCallInstance.Holder.instance.inCall = true;
        rtcCall.addListener(this);
        if (incoming) {
            channelId = intent.getStringExtra("invent_fromAccountId");
            callSource = intent.getStringExtra("invent_requestId");
            inviteBuilder = new InviteParamBuilder(fromAccountId, channelId, callSource);
            toAccountId = intent.getStringExtra("rtc_channel_name");
            peerUid = intent.getStringExtra("invent_from_raccid");
            needStrategy = intent.getBooleanExtra("strategy", false);
        } else {
            UserBean peer = new Gson().fromJson(intent.getStringExtra("peer"), UserBean.class);
            channelId = peer.accountId;
            maxTalkSeconds = intent.getLongExtra("duration", 0);
            AppLog.info(TAG, "call " + intent.getStringExtra("callId") + " to " + channelId);
            SessionHolder.User me = SessionHolder.instance.session.getUser();
            // call's slots as JoinChannelRequestCallback takes them: from and to account, caller and
            // callee uid, custom info, rAccId, and the name the invitee's push shows.
            rtcCall.call(channelType(), me.accid, channelId, me.uid, peer.uuid == null ? 0 : Integer.parseInt(peer.uuid),
                    null, null, UserCache.Holder.INSTANCE.userStore.getCurrentUser().nickname, null);
        }
        showButtons(incoming);
        ((TextView) findViewById(R.id.call_state)).setText(!incoming ? getString(R.string.call_calling)
                : getString(channelType() == ChannelType.AUDIO ? R.string.invite_4_voice : R.string.invite_4_video));
        AVRingPlayer.getInstance().playRing(RingerTypeEnum.RING);
        ServerApi.Holder.INSTANCE.batchQueryUsers(toString(), Collections.singletonList(channelId), queryCallback());
    }

    @Override
    public void onBackPressed() {
        if (findViewById(R.id.call_accept).getVisibility() == View.VISIBLE) {
            reject();
        } else {
            hangUp();
        }
    }

    @Override
    public void onDestroy() {
        if (live) {
            rtcCall.removeListener(this);
            handler.removeCallbacksAndMessages(null);
            AVRingPlayer.getInstance().stopSound();
            AgoraCallInstance.Holder.instance.reset();
        }
        super.onDestroy();
    }

    /** Incoming and not yet answered: accept and reject; otherwise hang up. */
    void showButtons(boolean answer) {
        findViewById(R.id.call_accept).setVisibility(answer ? View.VISIBLE : View.GONE);
        findViewById(R.id.call_reject).setVisibility(answer ? View.VISIBLE : View.GONE);
        findViewById(R.id.call_hangup).setVisibility(answer ? View.GONE : View.VISIBLE);
    }

    void accept() {
        showButtons(false);
        findViewById(R.id.call_waiting).setVisibility(View.VISIBLE);
        String enter = channelType() == ChannelType.AUDIO ? "voiceChat" : "videoChat";
        CallPermissionChecker.check(toString(), peerUser != null ? peerUser.uuid : channelId, enter, new AudioCallPermissionListener(this));
    }

    void reject() {
        rtcCall.rejectCall(inviteBuilder, peerUid, null);
        stopRingAndFinish(this);
    }

    /**
     * A caller still ringing withdraws the invite (a "canceled" record); otherwise hangup
     * rejects an unanswered invite or ends the call, whose "finished" record goes out.
     */
    void hangUp() {
        if (AgoraRTCCallImpl.status == 2 && !rtcCall.userAccepted) {
            rtcCall.cancelCall(null);
        } else {
            boolean talking = AgoraRTCCallImpl.status == 3;
            rtcCall.hangup(rtcCall.channelId, leaveCallback());
            if (talking) {
                callFinished();
            }
        }
        stopRingAndFinish(this);
    }

    /** Once per connected call: the "finished" record and the toast. */
    void callFinished() {
        if (finished || AgoraCallInstance.Holder.instance.talkStart == 0) {
            return;
        }
        finished = true;
        rtcCall.callStateListener.onCallFinished(channelType(), channelId, 0, peerUid);
        FinishCallNotifier.INSTANCE.run();
    }

    void end() {
        callFinished();
        stopRingAndFinish(this);
    }

    final Runnable talkClock = new Runnable() {
        @Override
        public void run() {
            long seconds = (SystemClock.elapsedRealtime() - AgoraCallInstance.Holder.instance.talkStart) / 1000;
            ((TextView) findViewById(R.id.call_state)).setText(String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60));
            handler.postDelayed(this, 1000);
        }
    };

    public static void hideWaiting(AgoraAudioActivity activity) {
        activity.findViewById(R.id.call_waiting).setVisibility(View.GONE);
    }

    public static void stopRingAndFinish(AgoraAudioActivity activity) {
        AVRingPlayer.getInstance().stopSound();
        activity.finish();
    }

    /** Back to the unanswered invite's views. */
    public void resetCallViews() {
        showButtons(inviteBuilder != null);
    }

    /** The peer joined: the call is up. */
    @Override
    public void onUserJoined(int uid, int elapsed) {
        AVRingPlayer.getInstance().stopSound();
        hideWaiting(this);
        showButtons(false);
        AgoraCallInstance.Holder.instance.talkStart = SystemClock.elapsedRealtime();
        handler.post(talkClock);
        if (maxTalkSeconds > 0) {
            handler.postDelayed(this::hangUp, maxTalkSeconds * 1000);
        }
    }

    @Override
    public void onUserHungUp(int uid) {
        end();
    }

    @Override
    public void onUserDisconnected(int uid) {
        end();
    }

    @Override
    public void onCanceled(String account) {
        end();
    }

    @Override
    public void onClosed(String account) {
        end();
    }

    @Override
    public void onRejectedBusy(String account) {
        end();
    }

    @Override
    public void onRejectedByUser(String account) {
        end();
    }

    @Override
    public void onTimeout() {
        end();
    }

    @Override
    public void onError(int code, String msg, boolean fatal) {
        if (fatal) {
            end();
        }
    }
}
