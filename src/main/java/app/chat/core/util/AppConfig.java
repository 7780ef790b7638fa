package app.chat.core.util;

import com.netease.nimlib.sdk.msg.model.IMMessage;

/**
 * What a chat screen offers to the parts it hosts (message list, gift dialog).
 */
public interface AppConfig {
    /** Appends a message to the list. */
    void updateMessage(IMMessage message);

    void requestHideKeyboard();

    /** Prepares, shows and sends a message. */
    void sendMessage(IMMessage message);

    /** The peer's IM account. */
    String getSessionId();

    /** The peer's kind. */
    int getUserType();
}
