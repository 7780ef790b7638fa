package app.chat.core.ui;

import com.milero.michat.ui.TalkActivity;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.HashMap;
import java.util.Map;

import app.base.common.helper.ChatHelper;

/**
 * Sends a text message (already shown) once its text is processed; a translation goes with it as
 * remote extension "transformContent".
 */
public class TalkTextSendCallback {
    public final TalkActivity activity;
    public final IMMessage message;

    public TalkTextSendCallback(TalkActivity activity, IMMessage message) {
        this.activity = activity;
        this.message = message;
    }

    public void onResult(String translation) {
        if (translation != null) {
            Map<String, Object> extension = message.getRemoteExtension();
            if (extension == null) extension = new HashMap<>();
            extension.put("transformContent", translation);
            message.setRemoteExtension(extension);
        }
        ChatHelper.INSTANCE.prepareMessage(message);
        activity.sendMessageUtils.send(message, false);
    }
}
