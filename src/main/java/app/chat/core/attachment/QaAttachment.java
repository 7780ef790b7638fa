package app.chat.core.attachment;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

import java.util.List;

import app.chat.core.bean.AnswerItem;

/** A robot question with the answers the user may pick. */
public class QaAttachment implements MsgAttachment {
    public String question;
    public List<AnswerItem> answers;
}
