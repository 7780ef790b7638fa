package app.chat.core.service;

import com.netease.nimlib.sdk.msg.model.IMMessage;

import chat.message.main.base.MessageListener;

/** The chat's side of the message list: action View.VISIBLE (0) shows a question, View.GONE (8) hides it. */
public interface OnMessageActionListener extends MessageListener {
    void onMessageAction(int action, IMMessage message);

    @Override
    default void onQuestionMessage(int visibility, IMMessage message) {
        onMessageAction(visibility, message);
    }

    @Override
    default void onLastItemBound() {
    }
}
