// Stand-in for the IM cloud's far side (not an SDK class): the one entry through which a peer, a
// robot account or a test reaches the app as if the cloud pushed it (incoming messages, custom
// notifications, signalling events), and sees what the app sent (messages in `sent`, signalling
// calls in `signals`).
package com.netease.nimlib.sdk;

import com.netease.nimlib.sdk.avsignalling.SignallingService;
import com.netease.nimlib.sdk.avsignalling.SignallingServiceObserver;
import com.netease.nimlib.sdk.avsignalling.builder.InviteParamBuilder;
import com.netease.nimlib.sdk.avsignalling.constant.ChannelStatus;
import com.netease.nimlib.sdk.avsignalling.constant.ChannelType;
import com.netease.nimlib.sdk.avsignalling.constant.InviteAckStatus;
import com.netease.nimlib.sdk.avsignalling.event.CanceledInviteEvent;
import com.netease.nimlib.sdk.avsignalling.event.ChannelCloseEvent;
import com.netease.nimlib.sdk.avsignalling.event.ChannelCommonEvent;
import com.netease.nimlib.sdk.avsignalling.event.ControlEvent;
import com.netease.nimlib.sdk.avsignalling.event.InviteAckEvent;
import com.netease.nimlib.sdk.avsignalling.event.InvitedEvent;
import com.netease.nimlib.sdk.avsignalling.model.ChannelBaseInfo;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

public class RemotePeer {
    /** Messages the app sent, in order. */
    public static final List<IMMessage> sent = new ArrayList<>();
    /** Signalling calls the app made, in order. */
    public static final List<Signal> signals = new ArrayList<>();

    public static class Signal {
        /** create, join, invite, cancel, reject, accept, close or leave. */
        public final String action;
        public final String channelId, account, requestId, customInfo;

        Signal(String action, String channelId, String account, String requestId, String customInfo) {
            this.action = action;
            this.channelId = channelId;
            this.account = account;
            this.requestId = requestId;
            this.customInfo = customInfo;
        }
    }

    public static void record(String action, String channelId, String account, String requestId, String customInfo) {
        signals.add(new Signal(action, channelId, account, requestId, customInfo));
    }

    /**
     * Delivers messages from peers (each message's session id is the sender; MessageBuilder makes
     * them): stored as received and handed to the receive observers as one batch.
     */
    public static void receive(IMMessage... messages) {
        MsgService service = NIMClient.getService(MsgService.class);
        for (IMMessage m : messages) {
            if (m.uuid == null) m.uuid = UUID.randomUUID().toString();
            if (m.time == 0) m.time = System.currentTimeMillis();
            m.fromAccount = m.sessionId;
            m.direct = MsgDirectionEnum.In;
            m.status = MsgStatusEnum.success;
            service.store(m);
        }
        NIMClient.fire(NIMClient.getService(MsgServiceObserve.class).receive, new ArrayList<>(Arrays.asList(messages)));
    }

    public static void notify(String fromAccount, String content) {
        NIMClient.fire(NIMClient.getService(MsgServiceObserve.class).notifications,
                new CustomNotification(fromAccount, SessionTypeEnum.P2P, content));
    }

    /** The peer opens a channel and invites the app; the event carries the new channel and request id. */
    public static InvitedEvent invite(String fromAccount, ChannelType type, String customInfo) {
        ChannelBaseInfo c = sig().open(type);
        String requestId = UUID.randomUUID().toString();
        sig().invites.put(requestId, new InviteParamBuilder(c.channelId, fromAccount, requestId).customInfo(customInfo));
        return raise(new InvitedEvent(c, fromAccount, requestId, customInfo));
    }

    /** The invitee accepts the app's invite (customInfo null: the invite's own). */
    public static void accept(String requestId, String customInfo) {
        ack(requestId, customInfo, InviteAckStatus.ACCEPT);
    }

    /** The invitee rejects the app's invite (custom info containing "i_am_busy" means busy). */
    public static void reject(String requestId, String customInfo) {
        ack(requestId, customInfo, InviteAckStatus.REJECT);
    }

    /** The peer withdraws its own invite. */
    public static void cancel(String requestId, String customInfo) {
        InviteParamBuilder b = sig().invites.remove(requestId);
        raise(new CanceledInviteEvent(info(b.channelId), b.account, requestId, or(customInfo, b)));
    }

    public static void close(String channelId, String fromAccount, String customInfo) {
        ChannelBaseInfo c = info(channelId);
        sig().channels.remove(channelId);
        raise(new ChannelCloseEvent(c, fromAccount, customInfo));
    }

    public static void control(String channelId, String fromAccount, String customInfo) {
        raise(new ControlEvent(info(channelId), fromAccount, customInfo));
    }

    static void ack(String requestId, String customInfo, InviteAckStatus status) {
        InviteParamBuilder b = sig().invites.remove(requestId);
        if (status == InviteAckStatus.ACCEPT) sig().accepted.add(requestId);
        raise(new InviteAckEvent(info(b.channelId), b.account, requestId, or(customInfo, b), status));
    }

    static String or(String customInfo, InviteParamBuilder b) {
        return customInfo != null ? customInfo : b.customInfo;
    }

    /** The channel as seen now: INVALID once closed. */
    static ChannelBaseInfo info(String channelId) {
        ChannelBaseInfo c = sig().channels.get(channelId);
        return c != null ? c : new ChannelBaseInfo(channelId, null, ChannelStatus.INVALID);
    }

    static SignallingService sig() {
        return NIMClient.getService(SignallingService.class);
    }

    static <E extends ChannelCommonEvent> E raise(E event) {
        NIMClient.fire(NIMClient.getService(SignallingServiceObserver.class).observers, event);
        return event;
    }
}
