/*
 * Ends the audio call screen once the accept request returns. On each outcome it tells the call
 * state listener that the audio call finished, passing 0 and the peer uid, then posts
 * activity.finish to the activity's handler. Success and exception also post the call-finished
 * toast.
 */
package h.l.a.n.ui;

import com.milero.michat.agoras.ui.AgoraAudioActivity;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.avsignalling.constant.ChannelType;

import app.base.util.common.UiHelper;
import app.chat.core.StringIds;

public class AudioInviteCallback implements RequestCallback<Void> {

    private final AgoraAudioActivity activity;

    public AudioInviteCallback(AgoraAudioActivity act) {
        super();
        this.activity = act;
    }

    @Override
    public void onSuccess(Void param) {
        activity.rtcCall.callStateListener.onCallFinished(ChannelType.AUDIO, activity.channelId, 0, activity.peerUid);
        activity.handler.post(() -> {
            UiHelper.INSTANCE.showToastRes(StringIds.avchat_call_finish);
            activity.finish();
        });
    }

    @Override
    public void onFailed(int code) {
        // Code -10 skips both the finish notice and the toast, but the activity is still finished
        // below.
        if (code != -10) {
            activity.rtcCall.callStateListener.onCallFinished(ChannelType.AUDIO, activity.channelId, 0, activity.peerUid);
            activity.handler.post(FinishCallNotifier.INSTANCE);
        }
        activity.handler.post(() -> {
            activity.finish();
        });
    }

    @Override
    public void onException(Throwable exception) {
        activity.rtcCall.callStateListener.onCallFinished(ChannelType.AUDIO, activity.channelId, 0, activity.peerUid);
        activity.handler.post(() -> {
            UiHelper.INSTANCE.showToastRes(StringIds.avchat_call_finish);
            activity.finish();
        });
    }

}
