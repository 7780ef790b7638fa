// Stand-in for the NetEase IM SDK's channel status: INVALID marks a channel that is closed or unknown.
package com.netease.nimlib.sdk.avsignalling.constant;

public enum ChannelStatus {
    NORMAL, INVALID
}
