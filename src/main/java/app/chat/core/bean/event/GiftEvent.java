package app.chat.core.bean.event;

import com.netease.nimlib.sdk.msg.model.IMMessage;

/** A gift message of the chat with sessionId (an IM account) was sent or changed. */
public class GiftEvent {
    public String sessionId;
    public IMMessage message;
}
