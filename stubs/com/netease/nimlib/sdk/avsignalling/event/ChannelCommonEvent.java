// Stand-in for the NetEase IM SDK's ChannelCommonEvent: a signalling event pushed to the app
// (its channel, who raised it, the invite's request id, the sender's custom info).
package com.netease.nimlib.sdk.avsignalling.event;

import com.netease.nimlib.sdk.avsignalling.constant.SignallingEventType;
import com.netease.nimlib.sdk.avsignalling.model.ChannelBaseInfo;

import java.io.Serializable;

public class ChannelCommonEvent implements Serializable {
    public final ChannelBaseInfo channelBaseInfo;
    public final String fromAccountId;
    public final String requestId;
    public final String customInfo;
    public final SignallingEventType eventType;

    public ChannelCommonEvent(ChannelBaseInfo info, String fromAccountId, String requestId, String customInfo, SignallingEventType eventType) {
        this.channelBaseInfo = info;
        this.fromAccountId = fromAccountId;
        this.requestId = requestId;
        this.customInfo = customInfo;
        this.eventType = eventType;
    }

    public ChannelBaseInfo getChannelBaseInfo() {
        return channelBaseInfo;
    }

    public String getFromAccountId() {
        return fromAccountId;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getCustomInfo() {
        return customInfo;
    }

    public SignallingEventType getEventType() {
        return eventType;
    }
}
