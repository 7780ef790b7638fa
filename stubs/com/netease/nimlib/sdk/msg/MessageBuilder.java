// Stand-in for the NetEase IM SDK's MessageBuilder: makes outgoing messages of the signed-in
// account (uuid and creation time set, status sending).
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.attachment.AudioAttachment;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.NetCallAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.io.File;
import java.util.UUID;

public class MessageBuilder {
    public static IMMessage createTextMessage(String sessionId, SessionTypeEnum type, String text) {
        IMMessage m = create(sessionId, type, MsgTypeEnum.text, null);
        m.content = text;
        return m;
    }

    public static IMMessage createImageMessage(String sessionId, SessionTypeEnum type, File file) {
        return create(sessionId, type, MsgTypeEnum.image, new ImageAttachment(file));
    }

    public static IMMessage createAudioMessage(String sessionId, SessionTypeEnum type, File file, long duration) {
        return create(sessionId, type, MsgTypeEnum.audio, new AudioAttachment(file, duration));
    }

    public static IMMessage createCustomMessage(String sessionId, SessionTypeEnum type, MsgAttachment attachment) {
        return create(sessionId, type, MsgTypeEnum.custom, attachment);
    }

    public static IMMessage createNrtcNetcallMessage(String sessionId, SessionTypeEnum type, NetCallAttachment attachment) {
        return create(sessionId, type, MsgTypeEnum.nrtc_netcall, attachment);
    }

    /** An anchor for history queries; time 0 stands for "after the newest". */
    public static IMMessage createEmptyMessage(String sessionId, SessionTypeEnum type, long time) {
        IMMessage m = create(sessionId, type, MsgTypeEnum.undef, null);
        m.time = time;
        return m;
    }

    static IMMessage create(String sessionId, SessionTypeEnum type, MsgTypeEnum msgType, MsgAttachment attachment) {
        IMMessage m = new IMMessage();
        m.uuid = UUID.randomUUID().toString();
        m.sessionId = sessionId;
        m.sessionType = type;
        m.fromAccount = NIMClient.account;
        m.msgType = msgType;
        m.attachment = attachment;
        m.time = System.currentTimeMillis();
        return m;
    }
}
