package chat.message.main.base;

import com.netease.nimlib.sdk.msg.model.IMMessage;

/**
 * What the message list reports to its screen.
 */
public interface MessageListener {
    /** visibility is View.VISIBLE for the last (current) question, View.GONE for older ones. */
    void onQuestionMessage(int visibility, IMMessage message);

    void onLastItemBound();
}
