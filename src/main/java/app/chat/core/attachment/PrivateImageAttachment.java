package app.chat.core.attachment;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

/**
 * A photo from the peer. A private one shows locked (url is the locked preview) until it is
 * unlocked by photoId; diamondsNum is the unlock price shown on locked rows, -1 while unknown.
 */
public class PrivateImageAttachment implements MsgAttachment {
    public static int diamondsNum = -1;
    public String photoId;
    public String url;
    public boolean isPrivate;
}
