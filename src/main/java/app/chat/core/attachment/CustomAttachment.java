package app.chat.core.attachment;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

/** A chosen answer to a robot question: its label and its text (value, shown in the chat). */
public class CustomAttachment implements MsgAttachment {
    public String label;
    public String value;
}
