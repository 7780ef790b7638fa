/*
 * Callback for an image message's file download. On success it loads the thumbnail path (or the
 * full path if there is no thumbnail) into the row with rounded corners. On success, failure or
 * exception it asks the adapter to refresh the row's progress and alert through updateState.
 * VideoDownloadCallback subclasses it and overrides radiusDp and updateState.
 */
package chat.message.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import chat.base.lib.core.util.CommonUtils;
import chat.message.main.base.common.util.DensityUtil;

/** An image row's file arrived (or failed): show it and update the row's progress / alert. */
public class ImageDownloadCallback implements RequestCallback<Void> {
    public final MessageAdapter adapter;
    public final ImageView ivImage;
    public final FileAttachment attachment;
    public final BaseViewHolder helper;
    public final IMMessage message;
    public final int viewType;

    public ImageDownloadCallback(MessageAdapter adapter, ImageView ivImage, FileAttachment attachment,
                                 BaseViewHolder helper, IMMessage message, int viewType) {
        this.adapter = adapter;
        this.ivImage = ivImage;
        this.attachment = attachment;
        this.helper = helper;
        this.message = message;
        this.viewType = viewType;
    }

    @Override
    public void onSuccess(Void result) {
        // The thumbnail is preferred; the full file is used only when the thumbnail path is null
        // or empty.
        String path = TextUtils.isEmpty(attachment.getThumbPath()) ? attachment.getPath() : attachment.getThumbPath();
        // No placeholder and no error image, so the view keeps what it shows until the file
        // decodes.
        CommonUtils.loadRoundImage(adapter.activity, ivImage, path, DensityUtil.dp2px(radiusDp()), -1, -1);
        updateState();
    }

    @Override
    public void onFailed(int code) {
        // A failure still refreshes the row, so the progress stops and the alert can appear.
        updateState();
    }

    @Override
    public void onException(Throwable exception) {
        updateState();
    }

    /**
     * Corner radius in dp: 7 for images; the video subclass returns 12.
     */
    float radiusDp() {
        return 7f;
    }

    /**
     * Hook that the video subclass overrides to refresh the play icon and progress instead.
     */
    void updateState() {
        adapter.updateFileState(helper, message, viewType);
    }
}
