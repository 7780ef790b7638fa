// Stand-in for the NetEase IM SDK's ChannelFullInfo: the channel as answered to a join.
package com.netease.nimlib.sdk.avsignalling.model;

public class ChannelFullInfo extends ChannelBaseInfo {
    public ChannelFullInfo(ChannelBaseInfo info) {
        super(info.channelId, info.type, info.status);
    }
}
