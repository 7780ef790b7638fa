// Stand-in for the NetEase IM SDK's InvitedEvent: the other party invites the app.
package com.netease.nimlib.sdk.avsignalling.event;

import com.netease.nimlib.sdk.avsignalling.constant.SignallingEventType;
import com.netease.nimlib.sdk.avsignalling.model.ChannelBaseInfo;

public class InvitedEvent extends ChannelCommonEvent {
    public InvitedEvent(ChannelBaseInfo info, String fromAccountId, String requestId, String customInfo) {
        super(info, fromAccountId, requestId, customInfo, SignallingEventType.INVITE);
    }
}
