// Stand-in for the NetEase IM SDK's NetCallAttachment: the record of a call (channel type value,
// call status, per-account durations in seconds).
package com.netease.nimlib.sdk.msg.attachment;

import org.json.JSONObject;

import java.io.Serializable;
import java.util.List;

/**
 * Unlike the SDK, this attachment has no toJson(boolean) to give a wire form for sending.
 */
public class NetCallAttachment implements MsgAttachment {
    public int type;
    public int status;
    public List<Duration> durations;

    public int getType() {
        return type;
    }

    public int getStatus() {
        return status;
    }

    public List<Duration> getDurations() {
        return durations;
    }

    public static class Duration implements Serializable {
        public String accid;
        public int duration;

        /** Reads {"accid": String, "duration": seconds}. */
        public static Duration fromJson(JSONObject json) {
            Duration d = new Duration();
            d.accid = json.optString("accid");
            d.duration = json.optInt("duration");
            return d;
        }

        public String getAccid() {
            return accid;
        }

        public int getDuration() {
            return duration;
        }
    }

    public static class NetCallAttachmentBuilder {
        final NetCallAttachment a = new NetCallAttachment();

        public NetCallAttachmentBuilder withType(int type) {
            a.type = type;
            return this;
        }

        public NetCallAttachmentBuilder withStatus(int status) {
            a.status = status;
            return this;
        }

        public NetCallAttachmentBuilder withDurations(List<Duration> durations) {
            a.durations = durations;
            return this;
        }

        public NetCallAttachment build() {
            return a;
        }
    }
}
