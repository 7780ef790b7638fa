package app.chat.core.im.attachment.call;

/** The custom part of an invite's info (CallInviteInfo.myCallCustomInfo); invites send none yet. */
public class CallCustomInfo {
}
