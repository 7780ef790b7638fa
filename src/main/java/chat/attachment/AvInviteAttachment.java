package chat.attachment;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

/**
 * A robot's call invitation. callType 1 is audio, anything else video; duration is the call
 * length in seconds; an invite with a roomId belongs to a live call and stays hidden in the chat.
 */
public class AvInviteAttachment implements MsgAttachment {
    public int callType;
    public int duration;
    public String roomId;
}
