/*
 * Looks up the tapped row's message in activity.messageAdapter by position and branches on the id
 * of the tapped child view. A view id that matches no branch does nothing, and so does a branch
 * whose extra condition fails. All work is handed to TalkActivity or to other screens.
 */
package app.chat.core.ui;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.allatix.app.android.mine.activity.VipActivity;
import com.milero.michat.ui.ImageActivity;
import com.milero.michat.ui.TalkActivity;
import com.netease.nimlib.sdk.avsignalling.constant.ChannelType;
import com.netease.nimlib.sdk.msg.attachment.NetCallAttachment;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.Map;

import app.chat.core.R;
import app.chat.core.attachment.PrivateImageAttachment;
import chat.attachment.AvInviteAttachment;

/**
 * Clicks inside message rows: resend a failed message, the peer's avatar opens the profile, a
 * call row calls back the same way (audio or video), a private photo opens when unlocked or offers
 * to buy it, and the location row (locked unless VIP) opens the VIP screen.
 */
public class TalkChildClickListener implements OnItemChildClickListener {
    public final TalkActivity activity;

    public TalkChildClickListener(TalkActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        IMMessage message = activity.messageAdapter.getItem(position);
        int id = view.getId();
        if (id == R.id.iv_alert) {
            activity.resendMessage(message);
        } else if (id == R.id.iv_head) {
            activity.openPersonalInfo();
        } else if (id == R.id.ll_av_talk) {
            Object attachment = message.getAttachment();
            // A NetCallAttachment counts as audio when its channel type equals AUDIO's value, and
            // an AvInviteAttachment when callType is 1. Any other attachment counts as video.
            boolean audio = attachment instanceof NetCallAttachment
                    ? ((NetCallAttachment) attachment).getType() == ChannelType.AUDIO.getValue()
                    : attachment instanceof AvInviteAttachment && ((AvInviteAttachment) attachment).callType == 1;
            // Replays a tap on the header's audio or video button, so the call starts through the
            // activity's own click handling.
            activity.onClick(audio ? activity.binding.rlAudioTalk : activity.binding.rlVideoTalk);
        } else if (id == R.id.fl_robot_image_out && message.getAttachment() instanceof PrivateImageAttachment) {
            PrivateImageAttachment image = (PrivateImageAttachment) message.getAttachment();
            Map<String, Object> local = message.getLocalExtension();
            // A URL stored locally under privatePhotoUrl takes precedence over the attachment's
            // flag, so a photo already unlocked on this device opens directly.
            if (local != null && local.get("privatePhotoUrl") != null) {
                ImageActivity.start(activity, (String) local.get("privatePhotoUrl"));
            } else if (image.isPrivate) {
                activity.showBuyPhotoDialog(message);
            } else {
                ImageActivity.start(activity, image.url);
            }
        } else if (id == R.id.fl_robot_location && !activity.messageAdapter.vipFlag) {
            VipActivity.start(activity, "1");
        }
    }
}
