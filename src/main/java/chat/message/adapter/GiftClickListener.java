package chat.message.adapter;

import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

/** Sends the tapped gift of an ask-gift row to the peer as a gift message. */
public class GiftClickListener {
    public final MessageAdapter adapter;
    public final AskGiftAdapter askGiftAdapter;

    public GiftClickListener(MessageAdapter adapter, AskGiftAdapter askGiftAdapter) {
        this.adapter = adapter;
        this.askGiftAdapter = askGiftAdapter;
    }

    public void onGiftClick(int position) {
        adapter.config.sendMessage(MessageBuilder.createCustomMessage(adapter.selfUser.accountId, SessionTypeEnum.P2P,
                askGiftAdapter.gifts.get(position)));
    }
}
