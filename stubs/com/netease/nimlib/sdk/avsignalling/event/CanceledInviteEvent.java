// Stand-in for the NetEase IM SDK's CanceledInviteEvent: the inviter withdrew its invite.
package com.netease.nimlib.sdk.avsignalling.event;

import com.netease.nimlib.sdk.avsignalling.constant.SignallingEventType;
import com.netease.nimlib.sdk.avsignalling.model.ChannelBaseInfo;

public class CanceledInviteEvent extends ChannelCommonEvent {
    public CanceledInviteEvent(ChannelBaseInfo info, String fromAccountId, String requestId, String customInfo) {
        super(info, fromAccountId, requestId, customInfo, SignallingEventType.CANCEL_INVITE);
    }
}
