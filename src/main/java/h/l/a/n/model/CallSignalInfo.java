/*
 * Holds a busy string and rAccId, which Gson writes under the annotated keys, and sets callRtcType
 * to 1 on every instance.
 */
package h.l.a.n.model;

import com.google.gson.annotations.SerializedName;

public class CallSignalInfo {

    @SerializedName("busy")
    public String busy;

    @SerializedName("callRtcType")
    public int callRtcType = 1;

    @SerializedName("rAccId")
    public String rAccId;

    public CallSignalInfo(String busy, String rAccId) {
        super();
        this.busy = busy;
        this.rAccId = rAccId;
    }

}
