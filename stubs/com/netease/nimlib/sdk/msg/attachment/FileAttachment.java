// Stand-in for the NetEase IM SDK's FileAttachment: a file payload with its local path, thumbnail
// path and remote url. A file made here is its own save path; a received one is saved under the
// app cache dir (nim/) when downloaded.
package com.netease.nimlib.sdk.msg.attachment;

import com.netease.nimlib.sdk.NIMClient;

import java.io.File;
import java.util.UUID;

public class FileAttachment implements MsgAttachment {
    public String path;
    public String thumbPath;
    public String url;
    public final String saveName = UUID.randomUUID().toString();

    public FileAttachment(File file) {
        if (file != null) path = file.getAbsolutePath();
    }

    public String getPath() {
        return path;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    public String getUrl() {
        return url;
    }

    public String getPathForSave() {
        return path != null ? path : saveFile(saveName).getPath();
    }

    public String getThumbPathForSave() {
        return saveFile(saveName + "_thumb").getPath();
    }

    static File saveFile(String name) {
        File dir = new File(NIMClient.context.getCacheDir(), "nim");
        dir.mkdirs();
        return new File(dir, name);
    }
}
