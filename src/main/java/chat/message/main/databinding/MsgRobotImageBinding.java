/*
 * Plain holder of the private-image row's views. The constructor takes views that were already
 * found, and nothing here looks them up.
 */
package chat.message.main.databinding;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/** Binding of the private-image row (item_msg_image_left); the adapter looks the views up itself. */
public final class MsgRobotImageBinding {
    public final LinearLayout rootView;
    public final FrameLayout flRobotImageOut;
    public final ImageView ivHead;
    /**
     * PrivateImageTarget sets the decoded bitmap here, and the placeholder when the load is
     * cleared.
     */
    public final ImageView ivImage;
    public final ImageView ivLockImage;
    public final LinearLayout llConsumeDiamonds;
    public final LinearLayout llContent;
    /**
     * Download spinner, hidden by PrivateImageTarget once the bitmap is ready.
     */
    public final ProgressBar pbDowning;
    public final TextView tvDiamondsNum;
    public final TextView tvTime;

    /**
     * The caller must pass the views in this exact parameter order; every parameter is a view of
     * the same type, so a mix-up would go unnoticed.
     */
    public MsgRobotImageBinding(LinearLayout rootView, FrameLayout flRobotImageOut, ImageView ivHead, ImageView ivImage,
                                ImageView ivLockImage, LinearLayout llConsumeDiamonds, LinearLayout llContent,
                                ProgressBar pbDowning, TextView tvDiamondsNum, TextView tvTime) {
        this.rootView = rootView;
        this.flRobotImageOut = flRobotImageOut;
        this.ivHead = ivHead;
        this.ivImage = ivImage;
        this.ivLockImage = ivLockImage;
        this.llConsumeDiamonds = llConsumeDiamonds;
        this.llContent = llContent;
        this.pbDowning = pbDowning;
        this.tvDiamondsNum = tvDiamondsNum;
        this.tvTime = tvTime;
    }
}
