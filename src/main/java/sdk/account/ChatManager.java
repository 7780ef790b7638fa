package sdk.account;

import com.netease.nimlib.sdk.msg.MsgService;

import app.chat.core.call.av.model.CallStateHolder;

/**
 * Chat state seen from outside the chat screen.
 */
public class ChatManager {
    public static final ChatManager INSTANCE = new ChatManager();

    /** True while a chat screen is in front: it sets the chatting account on resume and clears it on pause. */
    public boolean isChatting() {
        String account = CallStateHolder.Holder.INSTANCE.chattingAccount;
        return account != null && !account.equals(MsgService.MSG_CHATTING_ACCOUNT_NONE);
    }
}
