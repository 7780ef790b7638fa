// Stand-in for the NetEase IM SDK's InviteAckEvent: the invitee accepted or rejected the app's invite.
package com.netease.nimlib.sdk.avsignalling.event;

import com.netease.nimlib.sdk.avsignalling.constant.InviteAckStatus;
import com.netease.nimlib.sdk.avsignalling.constant.SignallingEventType;
import com.netease.nimlib.sdk.avsignalling.model.ChannelBaseInfo;

public class InviteAckEvent extends ChannelCommonEvent {
    public final InviteAckStatus ackStatus;

    public InviteAckEvent(ChannelBaseInfo info, String fromAccountId, String requestId, String customInfo, InviteAckStatus ackStatus) {
        super(info, fromAccountId, requestId, customInfo,
                ackStatus == InviteAckStatus.ACCEPT ? SignallingEventType.ACCEPT : SignallingEventType.REJECT);
        this.ackStatus = ackStatus;
    }

    public InviteAckStatus getAckStatus() {
        return ackStatus;
    }
}
