// Stand-in for the NetEase IM SDK's SignallingPushConfig: the offline push shown for an invite.
package com.netease.nimlib.sdk.avsignalling.model;

import java.io.Serializable;
import java.util.Map;

public class SignallingPushConfig implements Serializable {
    public final boolean needPush;
    public final String title;
    public final String content;
    public final Map<String, Object> payload;

    public SignallingPushConfig(boolean needPush, String title, String content, Map<String, Object> payload) {
        this.needPush = needPush;
        this.title = title;
        this.content = content;
        this.payload = payload;
    }
}
