/*
 * Runs one-to-one audio and video calls by pairing NIM signalling channels (invite, accept,
 * reject, cancel, close) with an Agora RTC channel that carries the media. A singleton holds the
 * shared call state: status, channel ids, peer identity, the cached outgoing invite and a timeout
 * timer. Calls begin in call() or on an INVITE event, become connected when rtcEventHandler sees
 * the remote user join, and return to idle through hangup, cancelCall, leaveIMChannel,
 * rejectInvite or the timer, all ending in resetState. channelEventObserver and rtcEventHandler
 * carry remote events in, and results go out to CallEventDispatcher listeners and, through
 * callStateListener and sendCallMessage, to call-record chat messages.
 */
package com.milero.michat.agoras.rtm;

import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.avsignalling.SignallingService;
import com.netease.nimlib.sdk.avsignalling.SignallingServiceObserver;
import com.netease.nimlib.sdk.avsignalling.builder.InviteParamBuilder;
import com.netease.nimlib.sdk.avsignalling.constant.ChannelStatus;
import com.netease.nimlib.sdk.avsignalling.constant.ChannelType;
import com.netease.nimlib.sdk.avsignalling.constant.InviteAckStatus;
import com.netease.nimlib.sdk.avsignalling.constant.SignallingEventType;
import com.netease.nimlib.sdk.avsignalling.event.CanceledInviteEvent;
import com.netease.nimlib.sdk.avsignalling.event.ChannelCloseEvent;
import com.netease.nimlib.sdk.avsignalling.event.ChannelCommonEvent;
import com.netease.nimlib.sdk.avsignalling.event.ControlEvent;
import com.netease.nimlib.sdk.avsignalling.event.InviteAckEvent;
import com.netease.nimlib.sdk.avsignalling.event.InvitedEvent;
import com.netease.nimlib.sdk.avsignalling.model.ChannelBaseInfo;
import com.netease.nimlib.sdk.avsignalling.model.ChannelFullInfo;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.attachment.NetCallAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import app.base.util.helper.JsonUtils;
import app.base.util.helper.network.NetworkUtil;
import h.l.a.n.model.CallInviteInfo;
import h.l.a.n.model.CallSignalInfo;
import h.l.a.n.rtc.CallbackResultWrapper;
import h.l.a.n.rtc.ForwardingRequestCallback;
import h.l.a.n.rtc.JoinChannelCallback;
import h.l.a.n.rtc.JoinChannelRequestCallback;
import h.l.a.n.rtc.RtcVideoConfig;
import h.l.a.n.rtc.SendMessageCallback;
import app.chat.core.call.service.CallEventDispatcher;
import app.chat.core.call.service.CallEventListener;
import app.chat.core.call.service.CallServices;
import app.chat.core.call.service.RtcJoinListener;
import app.chat.core.common.ErrorReporter;
import app.chat.core.common.account.SessionHolder;
import app.chat.core.log.AppLog;
import app.chat.core.net.event.MessageEvent;
import app.chat.core.net.token.TokenResult;
import app.chat.core.signal.nim.listener.CallStateListener;
import app.chat.core.signal.nim.model.CallControlInfo;
import app.chat.core.signal.nim.model.CallCustomInfo;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoEncoderConfiguration;

import org.greenrobot.eventbus.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Helper class to handle invitation.
 */
public class AgoraRTCCallImpl {

    /**
     * Holds the outgoing invite builder and its payload so cancelCall can send a cancel; this
     * class only reads and clears the two fields, and once resetState or handleUserAccept clears
     * them, cancelCall takes its no-cache branch.
     */
    public static class InviteCache {
        public InviteParamBuilder invite;
        public CallInviteInfo inviteInfo;
    }

    private static final String TAG = "AgoraRTCCallImpl";

    /**
     * volatile makes the double-checked lock in getInstance publish a fully built instance to
     * other threads.
     */
    public static volatile AgoraRTCCallImpl instance;
    public static AgoraRTCCallImpl getInstance() {
        if (instance == null) {
            // The second null check inside the lock stops two threads that both saw null from each
            // creating an instance.
            synchronized (AgoraRTCCallImpl.class) {
                if (instance == null) {
                    instance = new AgoraRTCCallImpl();
                }
            }
        }
        return instance;
    }

    /**
     * Assigned outside this class; setupAudio, setupVideo, leaveRtcChannel and release skip their
     * engine work while it is null, and release destroys it and sets it back to null.
     */
    public RtcEngine rtcEngine;
    /**
     * Read only by setupVideo, which copies its dimensions, frame rate, orientation mode and
     * degradation preference into the Agora encoder configuration.
     */
    public RtcVideoConfig encoderConfig;

    /**
     * Fans call events out to listeners that are held by weak references, so a listener referenced
     * only here can be collected and stop receiving events.
     */
    public CallEventDispatcher callbacks = new CallEventDispatcher();
    /**
     * Only call() gives this a non-null value here; resetState and the timer's onFinish clear it,
     * and each callStateListener notification is sent only while it and peerAccountId are both
     * set.
     */
    public ChannelType channelType;
    public String peerAccountId;
    /**
     * 0 for calls placed by call(); for an invite it takes CallInviteInfo.callType, or 0 if
     * parsing fails. Several branches act only at 0: the token request on ACCEPT, channel cleanup
     * after a cancel or a remote drop, and sending any call record.
     */
    public int peerUid;
    /**
     * Token from the latest acceptCall fetch; set to null when that fetch fails.
     */
    public String rtcToken;

    /**
     * RTC channel name used for token renewal and put in call-record messages; incoming calls take
     * it from the invite payload.
     */
    public String channelName;
    /**
     * Never replaced in this class, only emptied, so the null checks on the cache itself always
     * pass here.
     */
    public InviteCache inviteCache = new InviteCache();
    /**
     * The incoming invite being answered; while status is 1, hangup builds a reject from it, and
     * resetState clears it.
     */
    public InvitedEvent invitedEvent;
    /**
     * NIM signalling channel id of the current call; ack events for any other id are ignored, and
     * acceptCall stores its rAccId argument here.
     */
    public String channelId;

    /**
     * Passed as the last argument of callStateListener notifications, chosen by channel type;
     * nothing in this class assigns them.
     */
    public String videoPeerName;
    public String audioPeerName;

    /**
     * Set only by handleUserAccept on the caller side; once true, cancelCall hangs up instead of
     * cancelling the invite, and hangup stops routing to cancelCall.
     */
    public boolean userAccepted = false;
    public boolean joinPending = true;
    /**
     * Call phase shared by all paths: 0 idle, 1 incoming invite or accepting, 2 calling out, 3
     * connected. Unlike the other fields it is static.
     */
    public static int status = 0;
    public CountDownTimer timeoutTimer;
    /**
     * The token request and acceptInviteAndJoin run concurrently; this flag lets a token that
     * arrives after a failed accept report -10 instead of joining RTC.
     */
    public boolean acceptFailed = false;
    /**
     * Checked by acceptCall's token callback, which abandons the join and calls cancelCall when it
     * is false; acceptCall sets it back to true on each accept.
     */
    public boolean joinEnabled = true;
    /**
     * 30 000 ms, read only when startTimeoutTimer builds a new timer, so a change affects only
     * timers started later.
     */
    public long timeoutMillis = 30 * 1000;

    //监听IM 通道事件
    public Observer<ChannelCommonEvent> channelEventObserver = new Observer<ChannelCommonEvent>() {
        @Override
        public void onEvent(ChannelCommonEvent event) {
            // Events pass to handleIMEvent only when the channel is NORMAL and the custom info
            // contains callRtcType; other statuses are only logged, and NORMAL events without the
            // marker are dropped silently.
            String customInfo = event.getCustomInfo();
            if (event.getChannelBaseInfo().getChannelStatus() == ChannelStatus.NORMAL) {
                if (customInfo != null && customInfo.contains("callRtcType")) {
                    handleIMEvent(event);
                }
            } else {
                Log.d(TAG, "this event is INVALID and cancel eventType = 0 " + event.getEventType());
            }
        }
    };

    /**
     * Dispatches one signalling event by type. INVITE records an incoming call or refuses it as
     * busy; ACCEPT and REJECT acks for the current channelId start the caller's RTC join or end
     * the outgoing call; CANCEL_INVITE and CLOSE leave the IM channel and notify listeners;
     * CONTROL is only parsed and logged.
     */
    private void handleIMEvent(ChannelCommonEvent data) {
        SignallingEventType type = data.getEventType();
        Log.d(TAG, "handle IM Event type =  " + type + " channelId = " + data.getChannelBaseInfo().getChannelId() + "");
        if (data.getChannelBaseInfo() != null) {
            switch (type) {
                case INVITE: {//被呼
                    InvitedEvent invitedEvent = (InvitedEvent) data;
                    if (callbacks != null) {
                        // Any non-idle status rejects the new invite as "i_am_busy". rejectByUser
                        // is false, so rejectInvite never calls resetState and the call in
                        // progress keeps its state.
                        if (status != 0) {//当前正忙 以 i_am_busy 拒绝
                            // Built from the invite's channel id, sender and request id, so the
                            // busy reply answers exactly this invite and not the call in progress.
                            InviteParamBuilder inviteParamBuilder = new InviteParamBuilder(invitedEvent.getChannelBaseInfo().getChannelId(),
                                    invitedEvent.getFromAccountId(),
                                    invitedEvent.getRequestId());
                            // The payload's rAccId is echoed back inside a CallSignalInfo whose
                            // reason is i_am_busy, which the caller's REJECT branch looks for.
                            CallInviteInfo callInviteInfo = JsonUtils.fromJson(invitedEvent.getCustomInfo(), CallInviteInfo.class);
                            CallSignalInfo signalInfo = new CallSignalInfo("i_am_busy", callInviteInfo.rAccId);
                            inviteParamBuilder.customInfo(JsonUtils.toJson(signalInfo));
                            rejectInvite(inviteParamBuilder, false, null);
                            return;
                        }
                        // From here the invite becomes the current call: it is stored for hangup,
                        // the engine is set up for its channel type, and the timer starts so an
                        // unanswered invite ends after timeoutMillis.
                        this.invitedEvent = invitedEvent;
                        ChannelType channelType = data.getChannelBaseInfo().getType();
                        if (channelType.equals(ChannelType.AUDIO)) {
                            setupAudio();
                        } else if (channelType.equals(ChannelType.VIDEO)) {
                            setupVideo();
                        }
                        channelId = invitedEvent.getChannelBaseInfo().getChannelId();
                        startTimeoutTimer();
                        callbacks.onInvited(invitedEvent);
                        channelName = JsonUtils.fromJson(invitedEvent.getCustomInfo(), CallInviteInfo.class).channelName;
                    }
                    // Any parse failure, including a null result, leaves peerUid at 0, which sends
                    // this side through the branches keyed on peerUid 0.
                    try {
                        peerUid = JsonUtils.fromJson(invitedEvent.getCustomInfo(), CallInviteInfo.class).callType;
                    } catch (Exception e) {
                        peerUid = 0;
                    }
                    // Status 1 is what the timer, hangup and handleUserAccept use to tell an
                    // incoming call from an outgoing one.
                    status = 1;
                    break;
                }
                case REJECT:
                case ACCEPT: {//回执
                    InviteAckEvent inviteAckEvent = (InviteAckEvent) data;
                    // Acks are matched to the current call by channelId; an ack for another
                    // channel is dropped without touching state.
                    if (!TextUtils.equals(inviteAckEvent.getChannelBaseInfo().getChannelId(), channelId)) {
                        return;
                    }
                    if (inviteAckEvent.getAckStatus() == InviteAckStatus.ACCEPT) {//接受
                        // Only at peerUid 0 does the caller fetch a token for channelName and hand
                        // the result to JoinChannelCallback together with its own session uid.
                        if (peerUid == 0) {
                            String name = channelName;
                            int uid = SessionHolder.instance.session.getUser().uid;
                            CallServices api = CallServices.get();
                            api.tokenProvider.requestToken(name, null, new JoinChannelCallback(this, name, "", uid));
                        }
                    } else if (inviteAckEvent.getAckStatus() == InviteAckStatus.REJECT) {//拒绝-被拒绝
                        // A rejection ends the outgoing call at once: leaveIMChannel leaves both
                        // channels and resets to idle before the record and listener notifications
                        // go out.
                        leaveIMChannel(null);
                        String rAccId = null;
                        // rAccId is optional; a missing or unparsable payload leaves it null, and
                        // the record is then sent without a second local copy.
                        try {
                            CallInviteInfo info = JsonUtils.fromJson(inviteAckEvent.getCustomInfo(), CallInviteInfo.class);
                            if (info != null) {
                                rAccId = info.rAccId;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        //来电拒绝给的参数i_am_busy  为被拒时有正常走标识log
                        if (inviteAckEvent.getCustomInfo() != null && inviteAckEvent.getCustomInfo().contains("i_am_busy")) {
                            Log.d(TAG, "reject as busy from " + inviteAckEvent.getFromAccountId());
                            if (callStateListener != null) {
                                callStateListener.onPeerBusy(inviteAckEvent.getChannelBaseInfo().getType(), inviteAckEvent.getFromAccountId(), peerUid, rAccId);
                            }
                            callbacks.onRejectedBusy(inviteAckEvent.getFromAccountId());
                        } else {
                            Log.d(TAG, "reject by user from " + inviteAckEvent.getFromAccountId());//用户主动拒绝
                            if (callStateListener != null) {
                                callStateListener.onRejected(inviteAckEvent.getChannelBaseInfo().getType(), inviteAckEvent.getFromAccountId(), peerUid, rAccId);
                            }
                            callbacks.onRejectedByUser(inviteAckEvent.getFromAccountId());
                        }
                    }
                    break;
                }
                case CANCEL_INVITE://取消
                    CanceledInviteEvent canceledInviteEvent = (CanceledInviteEvent) data;
                    Log.d(TAG, "accept cancel signaling request Id = " + canceledInviteEvent.getRequestId());
                    // The caller withdrew the invite, so this side leaves the channels and resets
                    // to idle before onCanceled reaches listeners.
                    leaveIMChannel(null);
                    if (callbacks != null) {
                        callbacks.onCanceled(canceledInviteEvent.getFromAccountId());
                    }
                    break;
                case CLOSE://关闭
                    ChannelCloseEvent channelCloseEvent = (ChannelCloseEvent) data;
                    // channelId is cleared only when the close names the current channel;
                    // leaveIMChannel then skips the NIM leave, reports -1 to its null callback,
                    // leaves RTC and resets.
                    if (TextUtils.equals(channelCloseEvent.getChannelBaseInfo().getChannelId(), channelId)) {
                        channelId = null;
                    }
                    leaveIMChannel(null);
                    if (callbacks != null) {
                        callbacks.onClosed(channelCloseEvent.getFromAccountId());
                    }
                    break;
                case CONTROL: {//自定义通道协议
                    ControlEvent controlEvent = (ControlEvent) data;
                    // The command is only logged; no call state changes.
                    CallControlInfo info = JsonUtils.fromJson(controlEvent.getCustomInfo(), CallControlInfo.class);
                    AppLog.debug(TAG, "CONTROL-------" + info.command);
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * Accepts an incoming invite and joins RTC, with a token fetch for rAppChannelName and the NIM
     * acceptInviteAndJoin running concurrently. The token callback joins RTC only if the accept
     * has not failed and joinEnabled is still true. If the accept fails first with a non-200 code,
     * callback gets the closeIMChannel result (or -1 without a channelId), and the later token
     * then adds onFailed(-10).
     */
    public void acceptCall(final InviteParamBuilder inviteParamBuilder, final String rAccId, final String rAppChannelName, final String optionalInfo, final int rtcUid, final String rtcEncKey, final RequestCallback<Void> callback) {
        joinEnabled = true;
        status = 1;
        acceptFailed = false;
        // Later hangup, close and ack matching all target this stored id.
        channelId = rAccId;
        CallServices api = CallServices.get();
        api.tokenProvider.requestToken(rAppChannelName, null, new RtcJoinListener() {
            @Override
            public void onFailed() {
                rtcToken = null;
                handleTokenError(AgoraRTCCallImpl.this);
            }

            @Override
            public void onSuccess(TokenResult info) {
                rtcToken = info.token;
                if (acceptFailed) {
                    resetState();
                    callback.onFailed(-10);
                    return;
                }
                // should cancel join when release
                if (!joinEnabled) {
                    // When joinEnabled has been cleared while the token was pending, RTC is not
                    // joined and cancelCall ends the call instead.
                    cancelCall(null);
                    return;
                }
                // A non-zero return from joinChannel counts as a failed join: listeners get the
                // code, the NIM side is hung up and state reset.
                int ret = rtcEngine.joinChannel(rtcToken, rAppChannelName, optionalInfo, rtcUid);
                if (ret != 0) {
                    callbacks.onError(ret, "join rtc channel failed", true);
                    hangup(channelId, null);
                    resetState();
                }
            }
        });
        // The accept reply carries rtcEncKey in a CallInviteInfo payload, with offlineEnabled set
        // as rejectInvite also does.
        inviteParamBuilder.customInfo(JsonUtils.toJson(new CallInviteInfo(rtcEncKey)));
        inviteParamBuilder.offlineEnabled(true);
        NIMClient.getService(SignallingService.class).acceptInviteAndJoin(inviteParamBuilder, 0).setCallback(new RequestCallbackWrapper<ChannelFullInfo>() {
            @Override
            public void onResult(int code, ChannelFullInfo result, Throwable exception) {
                if (code == 200) {
                    Log.d(TAG, "accept success");
                } else {
                    Log.d(TAG, "accept failed code = " + code);
                    acceptFailed = true;
                    // With a stored channelId the callback gets the close result; without one it
                    // gets -1 directly.
                    if (!TextUtils.isEmpty(channelId)) {
                        closeIMChannel(channelId, callback);
                    } else {
                        callback.onFailed(-1);
                    }
                    leaveRtcChannel(null);
                    resetState();
                }
            }
        });
    }


    /**
     * Stores a weak reference, so the caller must keep its own strong reference for as long as it
     * wants events; removeListener matches by identity.
     */
    public void addListener(CallEventListener listener) {
        callbacks.listeners.add(new WeakReference<>(listener));
    }

    /**
     * Places an outgoing call. It returns without any callback unless status is 0, then marks the
     * call as calling out, records the peer, prepares the engine for the channel type and asks NIM
     * to create a channel; on success it joins that channel and hands the join result to
     * JoinChannelRequestCallback with all call arguments and the channel info.
     */
    public void call(final ChannelType type, final String rAppChannelName, String account, int rTimeOut, int rTimeOffset, CallCustomInfo callCustomInfo, String rtcMode, String rAccId, RequestCallback<Void> callback) {
        if (status != 0) {
            AppLog.debug(TAG, "呼叫失败 currentStatus error");
            return;
        }

        // Status and timer are set before the async create, so a second call() in the meantime is
        // refused and a create that never answers still ends by timeout.
        status = 2;
        startTimeoutTimer();
        channelType = type;
        // Outgoing calls always start at peerUid 0, which enables the caller branches keyed on it.
        peerUid = 0;
        peerAccountId = account;
        userAccepted = false;
        joinPending = true;
        // Every type other than AUDIO is set up as video.
        if (type == ChannelType.AUDIO) {
            setupAudio();
        } else {
            setupVideo();
        }
        NIMClient.getService(SignallingService.class).create(type, null, null).setCallback(new RequestCallback<ChannelBaseInfo>() {
            public void onSuccess(ChannelBaseInfo param) {
                // channelId is known only once create succeeds, so a cancel before this point has
                // no channel to close.
                channelId = param.getChannelId();
                NIMClient.getService(SignallingService.class).join(param.getChannelId(), 0L, "", true)
                        .setCallback(new JoinChannelRequestCallback(AgoraRTCCallImpl.this, rTimeOut, rTimeOffset, peerUid, type, account, rAppChannelName, rtcMode, rAccId, callback, param));
            }

            public void onFailed(int code) {
                AppLog.info("AgoraRTCCallImpl", "create channel failed code = " + code);
                // A null channelId makes handleCallError only report and reset, since no channel
                // exists yet to close.
                handleCallError(AgoraRTCCallImpl.this, code, null);
            }

            // An exception from create ends the call as a failed create does.
            public void onException(Throwable exception) {
                onFailed(ResponseCode.RES_EXCEPTION);
            }
        });
    }



    /**
     * Rejects the incoming invite as a user action: the payload names rejectToAccId, rejectByUser
     * true lets rejectInvite reset state, and ForwardingRequestCallback receives the channelId
     * read at this moment.
     */
    public void rejectCall(final InviteParamBuilder inviteParamBuilder, String rejectToAccId, final RequestCallback<Void> callback) {
        inviteParamBuilder.customInfo(JsonUtils.toJson(new CallInviteInfo(rejectToAccId)));
        String channelId = AgoraRTCCallImpl.this.channelId;
        rejectInvite(inviteParamBuilder, true, new ForwardingRequestCallback(this, callback, channelId));
    }

    // 主叫方取消邀请
    public void cancelCall(final RequestCallback<Void> callback) {
        // After the peer has joined (userAccepted) there is no invite left to cancel, so the call
        // is hung up. Otherwise, without network, state is reset locally and the callback gets an
        // exception; with network, the cached invite is cancelled through NIM.
        if (userAccepted) {
            hangup(channelId, callback);
        } else {
            if (!NetworkUtil.isNetAvailable()) {
                resetState();
                if (callback != null) {
                    callback.onException(new IllegalStateException("Current network doesn't work."));
                }
            } else {
                // Cancelling outside status 2 is reported to listeners, but the cancel still goes
                // ahead.
                if (status != 2) {
                    callbacks.onError(2000, "cancel status error,status = " + status + "", false);
                }

                // A one-element array lets the anonymous callbacks clear the flag, so the caller's
                // callback gets the cancel result directly at most once.
                final boolean[] pending = {callback != null};
                // Needs both the builder and its payload; handleUserAccept and resetState clear
                // them, so a cancel after connecting or resetting takes the else branch.
                if (inviteCache != null && inviteCache.invite != null && inviteCache.inviteInfo != null) {
                    Log.d(TAG, "send cancel signaling");
                    InviteParamBuilder inviteParamBuilder = inviteCache.invite;
                    SignallingService service = NIMClient.getService(SignallingService.class);
                    service.cancelInvite(inviteParamBuilder).setCallback(new RequestCallback<Void>() {
                        @Override
                        public void onSuccess(Void param) {
                            //取消正常的通知 未接通
                            if (callStateListener != null && channelType != null && !TextUtils.isEmpty(peerAccountId)) {
                                String peerName = null;
                                if (channelType == ChannelType.VIDEO) {
                                    peerName = videoPeerName;
                                } else if (channelType == ChannelType.AUDIO) {
                                    peerName = audioPeerName;
                                }
                                callStateListener.onCanceled(channelType, peerAccountId, peerUid, peerName);
                            }
                            if (pending[0] && callback != null) {
                                callback.onSuccess(param);
                                pending[0] = false;
                            }
                            //取消的时候并没有加入房间就退出IM通道
                            if (peerUid == 0 && !TextUtils.isEmpty(channelId)) {
                                closeIMChannel(channelId, null);
                            }
                            resetState();
                        }

                        @Override
                        public void onFailed(int code) {
                            // Code 10410 suppresses the canceled message. With peerUid 0 it is
                            // then handled as the peer having accepted, as the comment below says,
                            // unless a hangup has already reset the call and cleared the cache.
                            if (code != 10410) {
                                if (callStateListener != null && channelType != null && !TextUtils.isEmpty(peerAccountId)) {
                                    String peerName = null;
                                    if (channelType == ChannelType.VIDEO) {
                                        peerName = videoPeerName;
                                    } else if (channelType == ChannelType.AUDIO) {
                                        peerName = audioPeerName;
                                    }
                                    callStateListener.onCanceled(channelType, peerAccountId, peerUid, peerName);
                                }
                            }

                            Log.d(TAG, "send cancel signaling failed code = " + code);
                            if (pending[0] && callback != null) {
                                callback.onFailed(code);
                                pending[0] = false;
                            }

                            //被接收用户接的时候收已经加入了房间，提示不存在-- 前端兼容UI
                            if(peerUid==0) {
                                if (code == 10410) {
                                    if (inviteCache.inviteInfo != null) {
                                        // Code 10410 with a cached invite is taken as the peer
                                        // having joined: handleUserAccept with the callee's uid
                                        // and elapsed 0 moves status from 2 to 3 and tells
                                        // listeners the user joined.
                                        handleUserAccept(AgoraRTCCallImpl.this, inviteCache.inviteInfo.calleeUserId, 0);
                                    }
                                } else {
                                    // Any other failure code leaves the IM and RTC channels and
                                    // resets to idle.
                                    leaveIMChannel(null);
                                }
                            }

                        }

                        @Override
                        public void onException(Throwable exception) {
                            Log.d(TAG, "send cancel signaling exception", exception);
                            if (callStateListener != null && channelType != null && !TextUtils.isEmpty(peerAccountId)) {
                                String peerName = null;
                                if (channelType == ChannelType.VIDEO) {
                                    peerName = videoPeerName;
                                } else if (channelType == ChannelType.AUDIO) {
                                    peerName = audioPeerName;
                                }
                                callStateListener.onCanceled(channelType, peerAccountId, peerUid, peerName);
                            }
                            if (pending[0] && callback != null) {
                                callback.onException(exception);
                                pending[0] = false;
                            }
                            // After an exception only the caller side (peerUid 0) leaves the
                            // channels; the call state otherwise stays as it was.
                            if(peerUid==0){
                                leaveIMChannel(null);
                            }
                        }
                    });
                } else {
                    // Without a cached invite the callback first gets an exception; the same
                    // callback is then also passed to closeIMChannel and leaveRtcChannel below.
                    if (pending[0]) {
                        callback.onException(new Exception("invited params have clear"));
                        pending[0] = false;
                    }
                    // Only the caller side (peerUid 0) closes, leaves and resets here; for other
                    // peerUid values state is left as it is.
                    if(peerUid==0) {
                        if (!TextUtils.isEmpty(channelId)) {
                            closeIMChannel(channelId, callback);
                        } else {
                            if (callback != null) {
                                callback.onFailed(-1);
                            }
                        }
                        leaveRtcChannel(callback);
                        resetState();
                    }
                }

            }
        }
    }



    /**
     * Closes the given NIM channel and reports through one onResult callback. On code 200 it
     * clears the stored channelId, whichever id was closed, and reports success; any other code
     * goes to onFailed with state untouched.
     */
    public final void closeIMChannel(final String channelId, final RequestCallback<Void> callback) {
        AppLog.info(TAG, "closeIMChannel ");
        SignallingService service = NIMClient.getService(SignallingService.class);
        service.close(channelId, false, null).setCallback(new RequestCallbackWrapper<Void>() {
            @Override
            public void onResult(int code, Void result, Throwable exception) {
                if (code == 200) {
                    AppLog.info(TAG, "closeIMChannel success channelId = " + channelId);
                    AgoraRTCCallImpl.this.channelId = null;
                    if (callback != null) {
                        callback.onSuccess(result);
                    }
                } else {
                    Log.d(TAG, "closeIMChannel failed code = " + code + "channelId" + channelId + "");
                    if (callback != null) {
                        callback.onFailed(code);
                    }
                }
            }
        });
    }


    /**
     * Stops NIM channel events, leaves and destroys the RTC engine, and cancels the timer. Status,
     * channel ids and listeners stay as they are, and no signalling leave or close is sent.
     */
    public void release() {
        NIMClient.getService(SignallingServiceObserver.class).observeOnlineNotification(channelEventObserver, false);
        if (rtcEngine != null) {
            rtcEngine.leaveChannel();
            RtcEngine.destroy();
            rtcEngine = null;
        }
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
            timeoutTimer = null;
        }
    }

    /**
     * Ends the current call by the route that fits its phase. A non-null channelId that differs
     * from the stored one is reported as error 2000 and nothing else happens; null always passes.
     * Offline, only RTC is left locally. Online: a caller not yet connected cancels, an unanswered
     * callee rejects, and anything else closes the IM channel, but only when a callback was given.
     */
    public final void hangup(String channelId, RequestCallback<Void> callback) {
        Log.d(TAG, "hangup");
        if (channelId != null && !channelId.equals(this.channelId)) {
            String error = "current channelId is" + this.channelId + ", handle channelId is " + channelId;
            callbacks.onError(2000, "hangup status error," + error, false);
            return;
        }

        // An idle status is reported but does not stop the hangup.
        if (status == 0) {
            callbacks.onError(2000, "hangup status error,status is idle", false);
        }

        if (!NetworkUtil.isNetAvailable()) {
            leaveRtcChannel(callback);
            resetState();
            if (callback != null) {
                callback.onException(new IllegalStateException("Current network doesn't work."));
            }
        } else {
            // An outgoing call not yet accepted is cancelled, with the result forwarded together
            // with the current channelId.
            if (!userAccepted && status == 2) {
                cancelCall(new ForwardingRequestCallback(this, callback, AgoraRTCCallImpl.this.channelId));
            } else {
                // An incoming invite not yet connected is answered with a reject that echoes the
                // invite's rAccId; rejectByUser true resets state once NIM answers.
                if (status == 1 && invitedEvent != null) {
                    InviteParamBuilder inviteParamBuilder = new InviteParamBuilder(invitedEvent.getChannelBaseInfo().getChannelId(),
                            invitedEvent.getFromAccountId(),
                            invitedEvent.getRequestId());
                    CallInviteInfo info = JsonUtils.fromJson(invitedEvent.getCustomInfo(), CallInviteInfo.class);
                    inviteParamBuilder.customInfo(JsonUtils.toJson(new CallInviteInfo(info.rAccId)));
                    rejectInvite(inviteParamBuilder, true, new ForwardingRequestCallback(this, callback, AgoraRTCCallImpl.this.channelId));
                } else {
                    if (callback != null) {
                        if (!TextUtils.isEmpty(this.channelId)) {
                            closeIMChannel(this.channelId, callback);
                        } else {
                            callback.onFailed(-1);
                        }
                    }
                }
            }
            // These run right after the async cancel, reject or close is started, so state is
            // already idle before NIM answers.
            leaveRtcChannel(callback);
            resetState();
        }
    }

    /**
     * Reports only failures: the callback gets the non-zero return of leaveChannel, or -1 when
     * there is no engine; success is never reported here.
     */
    public final void leaveRtcChannel(RequestCallback<Void> callback) {
        int res = -1;
        if (rtcEngine != null) {
            res = rtcEngine.leaveChannel();
        }
        if (res != 0) {
            if (callback != null) {
                callback.onFailed(res);
            }
        }
    }

    /**
     * Leaves the NIM channel for this side only, unlike closeIMChannel, then leaves RTC and resets
     * state without waiting for NIM. A status other than 3 is reported as error 2000 but does not
     * stop the leave; without a channelId the callback gets -1 and only the local steps run.
     */
    public void leaveIMChannel(RequestCallback<Void> callback) {
        if (status != 3) {
            callbacks.onError(2000, "leave status error,status = " + status + "", false);
        }
        if (!TextUtils.isEmpty(channelId)) {
            String channelId = AgoraRTCCallImpl.this.channelId;
            NIMClient.getService(SignallingService.class).leave(channelId, false, null).setCallback(new CallbackResultWrapper(this, callback));
        } else {
            if (callback != null) {
                callback.onFailed(-1);
            }
        }
        leaveRtcChannel(callback);
        resetState();
    }

    /**
     * Sends a NIM reject for the given invite. rejectByUser decides whether local state is reset
     * afterwards: true when the user declines, false for the automatic busy reply, which must
     * leave the call in progress alone. Failure code 10410 keeps state even for a user reject, and
     * on an exception the reset follows the callback instead of preceding it.
     */
    public void rejectInvite(InviteParamBuilder inviteParamBuilder, boolean rejectByUser, RequestCallback<Void> callback) {
        Log.d(TAG, "reject by user = " + rejectByUser);
        inviteParamBuilder.offlineEnabled(true);
        SignallingService service = NIMClient.getService(SignallingService.class);
        service.rejectInvite(inviteParamBuilder).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void param) {
                if (rejectByUser) {
                    resetState();
                }
                if (callback != null) {
                    callback.onSuccess(param);
                }
            }

            @Override
            public void onFailed(int code) {
                if (rejectByUser && code != 10410) {
                    resetState();
                }
                if (callback != null) {
                    callback.onFailed(code);
                }
            }

            @Override
            public void onException(Throwable exception) {
                if (callback != null) {
                    callback.onException(exception);
                }
                if (rejectByUser) {
                    resetState();
                }

            }
        });
    }

    /**
     * Removes each weak reference whose referent is the given listener, matched by identity, not
     * equals.
     */
    public void removeListener(CallEventListener listener) {
        CallEventDispatcher callbacks = this.callbacks;
        for (WeakReference reference : callbacks.listeners) {
            if (reference != null && reference.get() == listener) {
                callbacks.listeners.remove(reference);
            }
        }
    }

    /**
     * Returns to idle: clears the incoming invite, peer account, channel type and the cached
     * outgoing invite, then sets status 0. channelId, channelName, peerUid, userAccepted and the
     * timer stay; the timer cancels itself on its next tick once status is neither 1 nor 2.
     */
    public final void resetState() {
        invitedEvent = null;
        peerAccountId = null;
        channelType = null;
        if (inviteCache != null && inviteCache.inviteInfo != null) {
            inviteCache.inviteInfo = null;
        }
        if (inviteCache != null && inviteCache.invite != null) {
            inviteCache.invite = null;
        }
        status = 0;
    }


    /**
     * Audio-only setup: video off, speakerphone as default route and recording volume 400; it does
     * nothing before rtcEngine is set.
     */
    public void setupAudio() {
        if (rtcEngine == null) {
            return;
        }
        rtcEngine.disableVideo();
        rtcEngine.setDefaultAudioRoutetoSpeakerphone(true);
        rtcEngine.adjustRecordingSignalVolume(400);
    }

    public void setupVideo() {
        if (rtcEngine == null) {
            return;
        }
        rtcEngine.enableAudio();
        rtcEngine.enableVideo();
        // encoderConfig is used without a null check, so it has to be set whenever an engine is.
        VideoEncoderConfiguration configuration = new VideoEncoderConfiguration(this.encoderConfig.videoDimensions, this.encoderConfig.frameRate, 0, this.encoderConfig.orientationMode);
        configuration.degradationPrefer = this.encoderConfig.degradationPreference;
        rtcEngine.setVideoEncoderConfiguration(configuration);
        rtcEngine.setDefaultAudioRoutetoSpeakerphone(true);
        rtcEngine.adjustRecordingSignalVolume(400);
    }

    /**
     * Starts a fresh countdown of timeoutMillis, cancelling any earlier timer so only one runs.
     * Each one-second tick stops the timer once status is neither 2 nor 1, for example after
     * handleUserAccept set 3; reaching onFinish ends the unanswered call.
     */
    public final void startTimeoutTimer() {
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
            timeoutTimer = null;
        }
        /**
         * 定时器 兜底
         */
        timeoutTimer = new CountDownTimer(timeoutMillis, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (status != 2 && status != 1) {
                    timeoutTimer.cancel();
                    return;
                }
            }

            @Override
            public void onFinish() {
                // Only call() gives channelType a value in this class, so only the caller side
                // sends the timeout record here.
                if (callStateListener != null && channelType != null && !TextUtils.isEmpty(peerAccountId)) {
                    String peerName = null;
                    if (channelType == ChannelType.VIDEO) {
                        peerName = videoPeerName;
                    } else if (channelType == ChannelType.AUDIO) {
                        peerName = audioPeerName;
                    }
                    callStateListener.onTimeout(channelType, peerAccountId, peerUid, peerName);
                }
                // Clearing type and account first stops cancelCall from adding a canceled record
                // after the timeout record.
                channelType = null;
                peerAccountId = null;

                // A caller still ringing cancels the invite. For a callee, channelId is cleared
                // first, so hangup(null, null) passes its id check and either rejects the stored
                // invite or, with no callback, closes nothing; AgoraCallInstance's holder instance
                // is then reset.
                if (status == 2) {
                    cancelCall(null);
                } else if (status == 1) {
                    channelId = null;
                    hangup(null, null);
                    AgoraCallInstance.Holder.instance.reset();
                }
                if (callbacks != null) {
                    callbacks.onTimeout();
                }
            }
        };
        timeoutTimer.start();
    }


    /**
     * Turns each unanswered outcome into a call record through sendCallMessage with duration 0:
     * busy sends status 5, canceled 2, rejected 3 and timeout 4, passing the given rAccId on.
     */
    public CallStateListener callStateListener = new CallStateListener() {
        @Override
        public void onPeerBusy(ChannelType type, String peerAccountId, int uid, String rAccIdCanceledFor) {
            sendCallMessage(AgoraRTCCallImpl.this, type, peerAccountId, 5, uid, 0, rAccIdCanceledFor);
        }

        @Override
        public void onCanceled(ChannelType type, String peerAccountId, int uid, String rAccIdCanceledFor) {
            sendCallMessage(AgoraRTCCallImpl.this, type, peerAccountId, 2, uid, 0, rAccIdCanceledFor);
        }

        @Override
        public void onRejected(ChannelType type, String peerAccountId, int uid, String rAccIdRejectTo) {
            sendCallMessage(AgoraRTCCallImpl.this, type, peerAccountId, 3, uid, 0, rAccIdRejectTo);
        }

        @Override
        public void onTimeout(ChannelType type, String peerAccountId, int uid, String rAccIdTimeOutTo) {
            sendCallMessage(AgoraRTCCallImpl.this, type, peerAccountId, 4, uid, 0, rAccIdTimeOutTo);
        }
    };

    /**
     * Builds a NIM net-call record for peerAccountId and sends it, but only when peerUid is 0; for
     * any other value nothing is built or sent. The remote extension always carries isSWCall,
     * channelName from helper, and rAccId.
     */
    public static void sendCallMessage(AgoraRTCCallImpl helper, ChannelType type,
                                       String peerAccountId, int callStatus,
                                       int peerUid, int duration, String rAccIdTimeOutTo) {
        IMMessage message = null;
        if (peerUid == 0) {
            NetCallAttachment.NetCallAttachmentBuilder builder = new NetCallAttachment.NetCallAttachmentBuilder()
                    .withType(type.getValue())
                    .withStatus(callStatus);
            // Only status 1 carries durations: one entry for the own accid and one for the peer,
            // both with the same value; a JSONException while filling either is only printed.
            if (callStatus == 1) {
                List<NetCallAttachment.Duration> durations = new ArrayList<>();
                JSONObject obj = new JSONObject();
                try {
                    obj.put("accid", SessionHolder.instance.session.getUser().accid);
                    obj.put("duration", duration);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                JSONObject object2 = new JSONObject();
                try {
                    object2.put("accid", peerAccountId);
                    object2.put("duration", duration);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                NetCallAttachment.Duration fromAccountDuration = NetCallAttachment.Duration.fromJson(obj);
                NetCallAttachment.Duration toAccountDuration = NetCallAttachment.Duration.fromJson(object2);
                durations.add(fromAccountDuration);
                durations.add(toAccountDuration);
                builder.withDurations(durations);
            }
            NetCallAttachment attachment = builder.build();
            message = MessageBuilder.createNrtcNetcallMessage(peerAccountId, SessionTypeEnum.P2P, attachment);
            Map<String, Object> remoteExt = new HashMap<>();
            remoteExt.put("isSWCall", true);
            remoteExt.put("channelName", helper.channelName);
            // rAccId is always present, as an empty string when no id was given.
            remoteExt.put("rAccId", TextUtils.isEmpty(rAccIdTimeOutTo) ? "" : rAccIdTimeOutTo);
            message.setRemoteExtension(remoteExt);

            // With an rAccId the record to the peer is hidden and marked read on this device,
            // while a copy addressed to rAccId is only saved locally, marked success and posted on
            // EventBus; only this path attaches SendMessageCallback.
            if (!TextUtils.isEmpty(rAccIdTimeOutTo)) {
                Map<String, Object> localExt = message.getLocalExtension();
                if (localExt == null) localExt = new HashMap<>();
                localExt.put("isShow", false);//是否显示本地消息
                message.setLocalExtension(localExt);
                message.setStatus(MsgStatusEnum.read);
                //保存另外一个消息在本地 通话信息
                IMMessage rMessage = MessageBuilder.createNrtcNetcallMessage(rAccIdTimeOutTo, SessionTypeEnum.P2P, attachment);
                rMessage.setStatus(MsgStatusEnum.success);
                NIMClient.getService(MsgService.class).saveMessageToLocalEx(rMessage, false, System.currentTimeMillis());
                EventBus.getDefault().post(new MessageEvent(rMessage));
                NIMClient.getService(MsgService.class).sendMessage(message, false).setCallback(new SendMessageCallback(helper, message));
            } else {
                NIMClient.getService(MsgService.class).sendMessage(message, false);
            }
        }
    }


    /**
     * Reports the code through onError, closes the IM channel only when a channelId is given, and
     * resets state without waiting for the asynchronous close.
     */
    public static void handleCallError(AgoraRTCCallImpl helper, int code, String channelId) {
        if (helper.callbacks != null) {
            helper.callbacks.onError(code, "call error", true);
        }
        if (!TextUtils.isEmpty(channelId)) {
            helper.closeIMChannel(channelId, null);
        }
        helper.resetState();
    }

    /**
     * Hangs up the stored channel first, which always passes hangup's id check, then reports error
     * 2021, so listeners see the reset state when the error arrives.
     */
    public static void handleTokenError(AgoraRTCCallImpl helper) {
        AppLog.debug(TAG, "get token error");
        helper.hangup(helper.channelId, null);
        helper.callbacks.onError(2021, "get token error", true);
    }

    // 对方加入 RTC 频道后标记为通话中
    public static void handleUserAccept(AgoraRTCCallImpl helper, int uid, int elapsed) {
        // Marks the call connected when the remote user joins RTC. A caller in status 2 not yet
        // accepted sets userAccepted and drops the cached invite, so a later cancel becomes a
        // hangup; a callee in status 1 only notifies. Status becomes 3 in every case, and a repeat
        // join on the caller side notifies no one.
        Log.d(TAG, "handleWhenUserAccept handleUserAccept = " + helper.userAccepted + " status = " + status + "");
        if (!helper.userAccepted && status == 2) {//呼
            helper.userAccepted = true;
            if (helper.inviteCache != null && helper.inviteCache.inviteInfo != null) {
                helper.inviteCache.inviteInfo = null;
            }
            if (helper.inviteCache != null && helper.inviteCache.invite != null) {
                helper.inviteCache.invite = null;
            }
            helper.callbacks.onUserJoined(uid, elapsed);
        } else if (status == 1) {//来电

            helper.callbacks.onUserJoined(uid, elapsed);
        }
        status = 3;
    }

    /**
     * Forwards Agora engine callbacks: join and leave go straight to listeners, token requests and
     * expiry fetch a new token for channelName and renew it, a remote join connects the call, and
     * a remote drop ends it.
     */
    public IRtcEngineEventHandler rtcEventHandler = new IRtcEngineEventHandler() {
        @Override
        public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
            callbacks.onJoinChannelSuccess(channel, uid, elapsed);
        }

        @Override
        public void onLeaveChannel(RtcStats stats) {
            callbacks.onLeaveChannel(stats);
        }

        @Override
        public void onRequestToken() {
            // onRequestToken and onTokenPrivilegeWillExpire run the same fetch and renew; a failed
            // fetch is only sent to ErrorReporter and the engine keeps its current token.
            CallServices api = CallServices.get();
            api.tokenProvider.requestToken(channelName, null, new RtcJoinListener() {
                @Override
                public void onFailed() {
                    ErrorReporter.report("AgoraRTCCallImpl", "joinChannel_getTokenFailed", 5040, "error:" + -1);
                }

                @Override
                public void onSuccess(TokenResult info) {
                    rtcEngine.renewToken(info.token);
                }
            });
        }

        @Override
        public void onTokenPrivilegeWillExpire(String token) {
            CallServices api = CallServices.get();
            api.tokenProvider.requestToken(channelName, null, new RtcJoinListener() {
                @Override
                public void onFailed() {
                    ErrorReporter.report("AgoraRTCCallImpl", "joinChannel_getTokenFailed", 5040, "error:" + -1);
                }

                @Override
                public void onSuccess(TokenResult info) {
                    rtcEngine.renewToken(info.token);
                }
            });
        }

        @Override
        public void onUserJoined(int uid, int elapsed) {
            // Cancelling here keeps an answered call from reaching onFinish.
            if (timeoutTimer != null) {
                timeoutTimer.cancel();
            }
            handleUserAccept(AgoraRTCCallImpl.this, uid, elapsed);
        }

        @Override
        public void onUserOffline(int uid, int reason) {
            // Only a connected call reacts; reason 0 goes to onUserHungUp and any other reason to
            // onUserDisconnected. At peerUid 0 leaveIMChannel also leaves RTC and resets to idle,
            // while for other peerUid values the call stays at status 3 here.
            if (status == 3) {
                if (reason == 0) {
                    callbacks.onUserHungUp(uid);
                } else {
                    AppLog.debug(TAG, "非正常离开");
                    callbacks.onUserDisconnected(uid);
                }
                if (peerUid == 0) {
                    leaveIMChannel(null);
                }
            }

        }
    };

}
