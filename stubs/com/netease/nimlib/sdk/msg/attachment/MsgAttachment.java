// Stand-in for the NetEase IM SDK's MsgAttachment: the typed payload of a message. Kept as the
// object itself (no wire form here), so it must be Serializable like the message.
package com.netease.nimlib.sdk.msg.attachment;

import java.io.Serializable;

public interface MsgAttachment extends Serializable {
}
