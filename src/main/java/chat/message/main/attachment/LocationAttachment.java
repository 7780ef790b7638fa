package chat.message.main.attachment;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

/** The peer shares where she is; the row shows it to VIP users only. */
public class LocationAttachment implements MsgAttachment {
}
