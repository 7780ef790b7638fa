// Stand-in for the NetEase IM SDK's IMMessage: one chat message of a P2P session (keyed by the
// peer account). Serializable, so it can ride in an intent.
package com.netease.nimlib.sdk.msg.model;

import android.text.TextUtils;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import java.io.Serializable;
import java.util.Map;

/**
 * In the NetEase SDK IMMessage is an interface whose objects the library makes; here it is a plain
 * class whose public fields the stubbed builder and services set directly.
 */
public class IMMessage implements Serializable {
    public String uuid;
    public String sessionId;
    public SessionTypeEnum sessionType;
    public String fromAccount;
    public MsgDirectionEnum direct = MsgDirectionEnum.Out;
    public MsgTypeEnum msgType;
    public MsgStatusEnum status = MsgStatusEnum.sending;
    public AttachStatusEnum attachStatus = AttachStatusEnum.def;
    public long time;
    public String content;
    public MsgAttachment attachment;
    public Map<String, Object> remoteExtension;
    public Map<String, Object> localExtension;

    public boolean isTheSame(IMMessage other) {
        return other != null && TextUtils.equals(uuid, other.uuid);
    }

    public String getUuid() {
        return uuid;
    }

    public String getSessionId() {
        return sessionId;
    }

    public SessionTypeEnum getSessionType() {
        return sessionType;
    }

    public String getFromAccount() {
        return fromAccount;
    }

    public MsgDirectionEnum getDirect() {
        return direct;
    }

    public MsgTypeEnum getMsgType() {
        return msgType;
    }

    public MsgStatusEnum getStatus() {
        return status;
    }

    public void setStatus(MsgStatusEnum status) {
        this.status = status;
    }

    public AttachStatusEnum getAttachStatus() {
        return attachStatus;
    }

    public long getTime() {
        return time;
    }

    public String getContent() {
        return content;
    }

    public MsgAttachment getAttachment() {
        return attachment;
    }

    public Map<String, Object> getRemoteExtension() {
        return remoteExtension;
    }

    public void setRemoteExtension(Map<String, Object> remoteExtension) {
        this.remoteExtension = remoteExtension;
    }

    public Map<String, Object> getLocalExtension() {
        return localExtension;
    }

    public void setLocalExtension(Map<String, Object> localExtension) {
        this.localExtension = localExtension;
    }
}
