/*
 * Logs the result of leaving a video call channel. Failures and exceptions are also reported to
 * EventReporter under code 5011, with the failure code or the exception message as the detail. No
 * call or activity state changes here.
 */
package h.l.a.n.ui;

import android.util.Log;

import com.milero.michat.agoras.ui.AgoraVideoActivity;
import com.netease.nimlib.sdk.RequestCallback;

import app.chat.core.api.EventReporter;

public class VideoLeaveCallback implements RequestCallback<Void> {

    private final AgoraVideoActivity activity;

    public VideoLeaveCallback(AgoraVideoActivity act) {
        super();
        this.activity = act;
    }

    @Override
    public void onSuccess(Void param) {
        Log.e(AgoraVideoActivity.TAG, "finishOnFailed leave onSuccess");
    }

    @Override
    public void onFailed(int code) {
        EventReporter.report(AgoraVideoActivity.TAG, "NERTCLeaveFailed",
            5011, code + "");
        Log.e(AgoraVideoActivity.TAG, "finishOnFailed leave onFailed code = " + code);
    }

    @Override
    public void onException(Throwable exception) {
        EventReporter.report(AgoraVideoActivity.TAG, "NERTCLeaveException",
            5011, exception.getMessage());
        Log.e(AgoraVideoActivity.TAG, "finishOnFailed leave onException", exception);
    }

}
