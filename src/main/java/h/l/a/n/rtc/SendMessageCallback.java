/*
 * Sends the stored IM message through SendMessageUtils once the request it waits on succeeds. On a
 * failure or an exception nothing is sent and nothing is reported. The call passed to the
 * constructor is not stored.
 */
package h.l.a.n.rtc;

import com.milero.michat.agoras.rtm.AgoraRTCCallImpl;
import com.milero.michat.tools.SendMessageUtils;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.model.IMMessage;

public class SendMessageCallback implements RequestCallback<Void> {

    private final IMMessage message;

    public SendMessageCallback(AgoraRTCCallImpl rtcCall, IMMessage message) {
        super();
        this.message = message;
    }

    @Override
    public void onSuccess(Void param) {
        SendMessageUtils.send(message);
    }

    @Override
    public void onFailed(int code) {

    }

    @Override
    public void onException(Throwable exception) {

    }

}
