/*
 * Holds the details of a call invite, which Gson writes to JSON under the annotated keys so they
 * can be sent as an invite's custom info. The full constructor fills in the call fields and sets
 * myCallCustomInfo to null.
 */
package h.l.a.n.model;

import com.google.gson.annotations.SerializedName;

import app.chat.core.im.attachment.call.CallCustomInfo;

public class CallInviteInfo {

    @SerializedName("callType")
    public int callType;

    @SerializedName("callerUserId")
    public int callerUserId;

    @SerializedName("calleeUserId")
    public int calleeUserId;

    @SerializedName("channelName")
    public String channelName;

    /**
     * The field initializer runs before either constructor body, so every instance starts with 1
     * here unless a caller changes it.
     */
    @SerializedName("callRtcType")
    public int callRtcType = 1;

    @SerializedName("myCallCustomInfo")
    public CallCustomInfo myCallCustomInfo;

    @SerializedName("rAccId")
    public String rAccId;

    public CallInviteInfo(String rAccId) {
        super();
        this.rAccId = rAccId;
    }

    public CallInviteInfo(int callType, int callerUserId, int calleeUserId, String channelName, String rAccId) {
        super();
        this.callType = callType;
        this.callerUserId = callerUserId;
        this.calleeUserId = calleeUserId;
        this.channelName = channelName;
        this.myCallCustomInfo = null;
        this.rAccId = rAccId;
    }

}
