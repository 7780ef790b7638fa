/*
 * Video version of the image download callback: the thumbnail gets 12 dp corners, and the row
 * refresh goes to the adapter's video-state update, so the play icon and progress reflect the
 * result.
 */
package chat.message.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.model.IMMessage;

/** A video row's thumbnail arrived (or failed): show it and update the play icon / progress. */
public class VideoDownloadCallback extends ImageDownloadCallback {
    public VideoDownloadCallback(MessageAdapter adapter, ImageView ivImage, FileAttachment attachment,
                                 BaseViewHolder helper, IMMessage message, int viewType) {
        super(adapter, ivImage, attachment, helper, message, viewType);
    }

    @Override
    float radiusDp() {
        // Video thumbnails get larger corners than the 7 dp used for images.
        return 12f;
    }

    @Override
    void updateState() {
        // Used on success, failure and exception alike.
        adapter.updateVideoState(helper, message, viewType);
    }
}
