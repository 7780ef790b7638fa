package chat.attachment;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

/**
 * A robot video call played from a cover video: the video's id (its cache file name), its URL
 * and the call length in seconds.
 */
public class CoverVideoAttachment implements MsgAttachment {
    public String videoId;
    public String videoUrl;
    public int duration;
}
