// Stand-in for the NetEase IM SDK's ControlEvent: a custom command on the channel.
package com.netease.nimlib.sdk.avsignalling.event;

import com.netease.nimlib.sdk.avsignalling.constant.SignallingEventType;
import com.netease.nimlib.sdk.avsignalling.model.ChannelBaseInfo;

public class ControlEvent extends ChannelCommonEvent {
    public ControlEvent(ChannelBaseInfo info, String fromAccountId, String customInfo) {
        super(info, fromAccountId, null, customInfo, SignallingEventType.CONTROL);
    }
}
