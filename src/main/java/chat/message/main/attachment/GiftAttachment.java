package chat.message.main.attachment;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

/** A gift sent in the chat (also one entry of an ask-gift list). */
public class GiftAttachment implements MsgAttachment {
    public String giftImage;
    public String giftName;
    public String description;
}
