// Stand-in for the NetEase IM SDK's InviteParamBuilder: one invite (channel, the other party's
// account, request id) with its custom info, offline flag and push config.
package com.netease.nimlib.sdk.avsignalling.builder;

import com.netease.nimlib.sdk.avsignalling.model.SignallingPushConfig;

import java.io.Serializable;

public class InviteParamBuilder implements Serializable {
    public final String channelId;
    public final String account;
    public final String requestId;
    public String customInfo;
    public boolean offlineEnabled;
    public SignallingPushConfig pushConfig;

    public InviteParamBuilder(String channelId, String account, String requestId) {
        this.channelId = channelId;
        this.account = account;
        this.requestId = requestId;
    }

    public InviteParamBuilder customInfo(String customInfo) {
        this.customInfo = customInfo;
        return this;
    }

    public InviteParamBuilder offlineEnabled(boolean offlineEnabled) {
        this.offlineEnabled = offlineEnabled;
        return this;
    }

    public InviteParamBuilder pushConfig(SignallingPushConfig pushConfig) {
        this.pushConfig = pushConfig;
        return this;
    }
}
