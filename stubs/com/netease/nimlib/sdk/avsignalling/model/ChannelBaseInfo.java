// Stand-in for the NetEase IM SDK's ChannelBaseInfo: a signalling channel's id, type and status.
package com.netease.nimlib.sdk.avsignalling.model;

import com.netease.nimlib.sdk.avsignalling.constant.ChannelStatus;
import com.netease.nimlib.sdk.avsignalling.constant.ChannelType;

import java.io.Serializable;

/**
 * Holds only id, type and status; the SDK class also carries name, creator and timestamps.
 */
public class ChannelBaseInfo implements Serializable {
    public final String channelId;
    public final ChannelType type;
    public final ChannelStatus status;

    public ChannelBaseInfo(String channelId, ChannelType type, ChannelStatus status) {
        this.channelId = channelId;
        this.type = type;
        this.status = status;
    }

    public String getChannelId() {
        return channelId;
    }

    public ChannelType getType() {
        return type;
    }

    public ChannelStatus getChannelStatus() {
        return status;
    }
}
