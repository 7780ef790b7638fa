/*
 * Handles the result of joining a signalling channel. On success it names the RTC channel, builds
 * an invite whose custom info is JSON and which carries offline push content, then sends it
 * through SignallingService and hands the result to InviteCallback. A failure or an exception goes
 * to the call's error handling, with the channel id taken from the base info. The RTC channel name
 * is stored on the shared call object first, because the invite info and the push payload both
 * read it from there.
 */
package h.l.a.n.rtc;

import android.text.TextUtils;
import android.util.Log;

import com.milero.michat.agoras.rtm.AgoraRTCCallImpl;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.avsignalling.SignallingService;
import com.netease.nimlib.sdk.avsignalling.builder.InviteParamBuilder;
import com.netease.nimlib.sdk.avsignalling.constant.ChannelType;
import com.netease.nimlib.sdk.avsignalling.model.ChannelBaseInfo;
import com.netease.nimlib.sdk.avsignalling.model.ChannelFullInfo;
import com.netease.nimlib.sdk.avsignalling.model.SignallingPushConfig;

import app.base.util.common.JsonUtil;
import app.chat.core.StringIds;
import h.l.a.n.model.CallInviteInfo;
import app.chat.core.common.LogUtil;
import app.chat.core.common.base.util.DensityUtil;
import app.chat.core.im.attachment.call.CallCustomInfo;

import java.util.HashMap;
import java.util.Map;

public class JoinChannelRequestCallback implements RequestCallback<ChannelFullInfo> {

    private final AgoraRTCCallImpl call;

    private final ChannelType channelType;

    private final RequestCallback callback;

    private final ChannelBaseInfo channelBaseInfo;

    private final String toAccountId;

    private final String fromAccountId;

    private final int callerUserId;

    private final int calleeUserId;

    private final int callType;

    private final CallCustomInfo customInfo;

    private final String rAccId;

    private final String peerName;

    public JoinChannelRequestCallback(AgoraRTCCallImpl rtcCall, int callerUserId, int calleeUserId, int callType,
                                      ChannelType channelType, String toAccountId, String fromAccountId, String rAccId, String peerName,
                                      RequestCallback callback, ChannelBaseInfo channelBaseInfo) {
        super();
        this.call = rtcCall;
        this.callerUserId = callerUserId;
        this.calleeUserId = calleeUserId;
        this.callType = callType;
        this.channelType = channelType;
        this.toAccountId = toAccountId;
        this.fromAccountId = fromAccountId;
        this.customInfo = null;
        this.rAccId = rAccId;
        this.peerName = peerName;
        this.callback = callback;
        this.channelBaseInfo = channelBaseInfo;
    }

    @Override
    public void onSuccess(ChannelFullInfo param) {
        // RTC channel name: caller id + callee id + current time in seconds
        call.channelName = "" + callerUserId + calleeUserId + System.currentTimeMillis() / 1000L;

        // Example: caller 12 and callee 345 at second 1000 give "123451000". The leading empty
        // string makes the + operators join text instead of adding integers.
        LogUtil.info("AgoraRTCCallImpl", "rtcChannel:" + call.channelName);

        randomSendEvent(call, param, callType, channelType, toAccountId, fromAccountId, callerUserId, calleeUserId,
                rAccId, peerName, callback);
    }

    @Override
    public void onFailed(int code) {
        LogUtil.error("AgoraRTCCallImpl", "join channel failed code = " + code);
        // The channel id comes from the base info given at construction, because a failed join
        // delivers no ChannelFullInfo.
        AgoraRTCCallImpl.handleCallError(call, code, this.channelBaseInfo.getChannelId());
    }

    // An exception ends the call as a failed join does.
    @Override
    public void onException(Throwable exception) {
        onFailed(ResponseCode.RES_EXCEPTION);
    }

    private static void randomSendEvent(AgoraRTCCallImpl rtcCall, ChannelFullInfo param, int callType,
                                        ChannelType channelType,
                                        final String toAccountId,
                                        final String fromAccountId,
                                        int callerUserId,
                                        int calleeUserId,
                                        final String rAccId,
                                        final String peerName,
                                        final RequestCallback callback) {
        // Math.random() returns a value in [0,1) and the cast truncates, so random falls between 0
        // and 99.
        final int random = (int) (Math.random() * 100);
        Log.d("AgoraRTCCallImpl", "random int = " + random);
        // The request id is the time in milliseconds, then the random number, then "_id". For
        // example, 1000 ms and 42 give "100042_id". The random part makes a clash between two
        // invites in the same millisecond less likely.
        final String requestID = System.currentTimeMillis() + "" + random + "_id";

        final InviteParamBuilder builder = new InviteParamBuilder(param.getChannelId(), toAccountId, requestID);

        // The invite info picks up the RTC channel name just stored on the call, and that info
        // becomes the invite's JSON custom info.
        final CallInviteInfo info = new CallInviteInfo(callType, callerUserId, calleeUserId, rtcCall.channelName, rAccId);

        builder.customInfo(JsonUtil.toJson(info));

        // A null or empty peer name falls back to the localized the_other_party string in the push
        // text.
        String name = TextUtils.isEmpty(peerName) ? DensityUtil.appContext.getString(StringIds.the_other_party) : peerName;

        String title;
        String text;
        // Any channel type other than AUDIO gets the video title and text. The payload below is
        // different: it sets invent_channel_type only for AUDIO or VIDEO.
        if (channelType == ChannelType.AUDIO) {
            title = DensityUtil.appContext.getString(StringIds.msg_voice_chat);
            text = name + " " + DensityUtil.appContext.getString(StringIds.invite_4_voice);
        } else {
            title = DensityUtil.appContext.getString(StringIds.msg_video_chat);
            text = name + " " + DensityUtil.appContext.getString(StringIds.invite_4_video);
        }
        final Map<String, Object> pushPayload = new HashMap<>();
        pushPayload.put("rtc_channel_name", rtcCall.channelName);
        pushPayload.put("invent_call_type", "p2p");
        if (channelType == ChannelType.AUDIO) {
            pushPayload.put("invent_channel_type", String.valueOf(ChannelType.AUDIO.getValue()));
        } else if (channelType == ChannelType.VIDEO) {
            pushPayload.put("invent_channel_type", String.valueOf(ChannelType.VIDEO.getValue()));
        }
        // This value is the call's channelId field, not the channel id from param that the builder
        // uses.
        pushPayload.put("invent_channelId", rtcCall.channelId);
        pushPayload.put("invent_requestId", requestID);
        pushPayload.put("invent_fromAccountId", fromAccountId);
        pushPayload.put("invent_userIds", "");
        // The invent_from_raccid key is left out entirely when rAccId is null or empty.
        if (!TextUtils.isEmpty(rAccId)) {
            pushPayload.put("invent_from_raccid", rAccId);
        }

        SignallingPushConfig config = new SignallingPushConfig(true, title, text, pushPayload);
        builder.pushConfig(config);

        builder.offlineEnabled(true);
        SignallingService api = NIMClient.getService(SignallingService.class);

        // InviteCallback receives the same builder, info and request id that were used to send
        // this invite.
        api.invite(builder).setCallback(new InviteCallback(rtcCall, param, toAccountId, requestID, builder, info, callback));
    }

}
