package app.chat.core.bean.event;

import com.netease.nimlib.sdk.msg.model.IMMessage;

/** A message to add to the open chat. */
public class RefreshMessageEvent {
    public IMMessage message;
}
