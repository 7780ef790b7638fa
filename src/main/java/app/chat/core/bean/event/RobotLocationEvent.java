package app.chat.core.bean.event;

import com.netease.nimlib.sdk.msg.model.IMMessage;

/** A robot location message changed; its row is replaced. */
public class RobotLocationEvent {
    public IMMessage message;
}
