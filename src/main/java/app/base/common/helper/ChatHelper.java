package app.base.common.helper;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.milero.michat.agoras.ui.AgoraAudioActivity;
import com.milero.michat.agoras.ui.AgoraVideoActivity;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.HashMap;
import java.util.Map;

import app.chat.core.bean.UserBean;
import app.chat.core.call.av.model.CallType;
import app.chat.core.repository.UserCache;
import app.common.core.runtime.AppGlobals;

/** Small chat helpers: outgoing messages, toasts, avatars and placing calls. */
public class ChatHelper {
    public static final ChatHelper INSTANCE = new ChatHelper();

    /** Stamps an outgoing message with the sender's nickname and avatar (remote extension), for the other side to show. */
    public void prepareMessage(IMMessage message) {
        UserBean me = UserCache.Holder.INSTANCE.userStore.getCurrentUser();
        Map<String, Object> extension = message.getRemoteExtension();
        if (extension == null) {
            extension = new HashMap<>();
        }
        extension.put("nickname", me.nickname);
        extension.put("avatar", me.avatarUrl);
        message.setRemoteExtension(extension);
    }

    public void showToast(int stringRes) {
        Toast.makeText(AppGlobals.instance.application.context, stringRes, Toast.LENGTH_SHORT).show();
    }

    /** Round avatar; placeholder while loading, error when the url is empty or fails. */
    public void loadAvatar(Context context, ImageView view, String url, int placeholder, int error) {
        Glide.with(context).load(url).placeholder(placeholder).error(error).circleCrop().into(view);
    }

    /** Opens the call screen, which places the call; the channel is the one the call screen opens. */
    public void startCallWithInfo(Activity activity, CallType type, UserBean user, String channelName, String callId, long duration) {
        if (type == CallType.VIDEO) {
            AgoraVideoActivity.startCall(activity, user, callId, duration);
        } else {
            AgoraAudioActivity.startCall(activity, user, callId, duration);
        }
    }
}
