package chat.message.main.attachment;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

import java.util.List;

/** The peer asks for one of these gifts; tapping one sends it. */
public class AskGiftAttachment implements MsgAttachment {
    public List<GiftAttachment> gifts;
}
