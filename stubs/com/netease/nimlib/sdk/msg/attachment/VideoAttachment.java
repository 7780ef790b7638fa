// Stand-in for the NetEase IM SDK's VideoAttachment: a video file (thumbnail saved beside it).
package com.netease.nimlib.sdk.msg.attachment;

import java.io.File;

public class VideoAttachment extends FileAttachment {
    public VideoAttachment(File file) {
        super(file);
    }
}
