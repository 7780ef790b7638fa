package app.chat.core.attachment;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

/** Tells the peer that the private photo of message messageUuid was unlocked, and for what price. */
public class UnlockedPhotoAttachment implements MsgAttachment {
    public final String messageUuid;
    public final String unlockId;
    public final int price;

    public UnlockedPhotoAttachment(String messageUuid, String unlockId, int price) {
        this.messageUuid = messageUuid;
        this.unlockId = unlockId;
        this.price = price;
    }
}
