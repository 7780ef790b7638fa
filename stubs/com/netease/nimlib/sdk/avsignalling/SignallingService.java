// Stand-in for the NetEase IM SDK's SignallingService: in-memory channels and pending invites.
// Every call is recorded in RemotePeer.signals and answered on the main looper: 200, or
// 10404 (no such open channel), 10408 (no such pending invite), 10410 (invite already accepted).
package com.netease.nimlib.sdk.avsignalling;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.RemotePeer;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.avsignalling.builder.InviteParamBuilder;
import com.netease.nimlib.sdk.avsignalling.constant.ChannelStatus;
import com.netease.nimlib.sdk.avsignalling.constant.ChannelType;
import com.netease.nimlib.sdk.avsignalling.model.ChannelBaseInfo;
import com.netease.nimlib.sdk.avsignalling.model.ChannelFullInfo;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class SignallingService {
    public static final int NO_CHANNEL = 10404, NO_INVITE = 10408, ACCEPTED = 10410;

    /** Open channels by id. */
    public final Map<String, ChannelBaseInfo> channels = new HashMap<>();
    /** Unanswered invites (either side's) by request id; account is the other party. */
    public final Map<String, InviteParamBuilder> invites = new HashMap<>();
    public final Set<String> accepted = new HashSet<>();

    /**
     * channelName is dropped, unlike the SDK, which gives the new channel that name; only ext
     * reaches the recorded signal.
     */
    public InvocationFuture<ChannelBaseInfo> create(ChannelType type, String channelName, String ext) {
        ChannelBaseInfo c = open(type);
        RemotePeer.record("create", c.channelId, null, null, ext);
        return new InvocationFuture<ChannelBaseInfo>().complete(ResponseCode.RES_SUCCESS, c);
    }

    /**
     * uid and notify are ignored and no member list is kept, so a join only needs the channel to
     * be open.
     */
    public InvocationFuture<ChannelFullInfo> join(String channelId, long uid, String ext, boolean notify) {
        RemotePeer.record("join", channelId, null, null, ext);
        return full(channels.containsKey(channelId) ? ResponseCode.RES_SUCCESS : NO_CHANNEL, channelId);
    }

    public InvocationFuture<Void> invite(InviteParamBuilder b) {
        int code = channels.containsKey(b.channelId) ? ResponseCode.RES_SUCCESS : NO_CHANNEL;
        if (code == ResponseCode.RES_SUCCESS) invites.put(b.requestId, b);
        return done("invite", b, code);
    }

    public InvocationFuture<Void> cancelInvite(InviteParamBuilder b) {
        return done("cancel", b, answer(b));
    }

    public InvocationFuture<Void> rejectInvite(InviteParamBuilder b) {
        return done("reject", b, answer(b));
    }

    public InvocationFuture<ChannelFullInfo> acceptInviteAndJoin(InviteParamBuilder b, long uid) {
        int code = answer(b);
        if (code == ResponseCode.RES_SUCCESS) accepted.add(b.requestId);
        RemotePeer.record("accept", b.channelId, b.account, b.requestId, b.customInfo);
        return full(code, b.channelId);
    }

    public InvocationFuture<Void> close(String channelId, boolean offline, String ext) {
        int code = channels.remove(channelId) != null ? ResponseCode.RES_SUCCESS : NO_CHANNEL;
        RemotePeer.record("close", channelId, null, null, ext);
        return new InvocationFuture<Void>().complete(code, null);
    }

    /**
     * offline is ignored and, with no member list, leaving removes nothing; the channel stays open
     * for later calls.
     */
    public InvocationFuture<Void> leave(String channelId, boolean offline, String ext) {
        int code = channels.containsKey(channelId) ? ResponseCode.RES_SUCCESS : NO_CHANNEL;
        RemotePeer.record("leave", channelId, null, null, ext);
        return new InvocationFuture<Void>().complete(code, null);
    }

    public ChannelBaseInfo open(ChannelType type) {
        ChannelBaseInfo c = new ChannelBaseInfo(UUID.randomUUID().toString(), type, ChannelStatus.NORMAL);
        channels.put(c.channelId, c);
        return c;
    }

    /** Takes a pending invite off the list: 200, or why it cannot be answered. */
    int answer(InviteParamBuilder b) {
        if (!channels.containsKey(b.channelId)) return NO_CHANNEL;
        if (invites.remove(b.requestId) != null) return ResponseCode.RES_SUCCESS;
        return accepted.contains(b.requestId) ? ACCEPTED : NO_INVITE;
    }

    InvocationFuture<Void> done(String action, InviteParamBuilder b, int code) {
        RemotePeer.record(action, b.channelId, b.account, b.requestId, b.customInfo);
        return new InvocationFuture<Void>().complete(code, null);
    }

    InvocationFuture<ChannelFullInfo> full(int code, String channelId) {
        ChannelBaseInfo c = channels.get(channelId);
        return new InvocationFuture<ChannelFullInfo>().complete(code, code == ResponseCode.RES_SUCCESS ? new ChannelFullInfo(c) : null);
    }
}
