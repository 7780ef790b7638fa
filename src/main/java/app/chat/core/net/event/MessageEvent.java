package app.chat.core.net.event;

import com.netease.nimlib.sdk.msg.model.IMMessage;

/** A call record stored locally under another session (see AgoraRTCCallImpl.sendCallMessage). */
public class MessageEvent {
    public final IMMessage message;

    public MessageEvent(IMMessage message) {
        this.message = message;
    }
}
