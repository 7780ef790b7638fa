/*
 * Fills the video call screen with the peer's profile when the user lookup returns. It writes the
 * name, avatar and tag to both the top and bottom views, and sets the blurred cover and the
 * per-minute video price. The first user is stored as activity.peerUser, and the preview check at
 * the end reads it together with isVideoReady. A null or empty response and a failed request are
 * reported to EventReporter.
 */
package h.l.a.n.ui;

import android.view.View;

import com.milero.michat.agoras.ui.AgoraVideoActivity;

import app.base.util.common.UiHelper;
import app.chat.core.ImageIds;
import app.chat.core.StringIds;
import app.chat.core.api.EventReporter;
import app.chat.core.api.HttpCallback;
import app.chat.core.bean.UserBean;
import app.chat.core.bean.call.ChatPrice;
import app.chat.core.text.StringUtil;

import java.util.List;

public class VideoQueryUsersCallback implements HttpCallback<List<UserBean>> {

    private final AgoraVideoActivity activity;

    public VideoQueryUsersCallback(AgoraVideoActivity act) {
        super();
        this.activity = act;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onSuccess(List<UserBean> response) {
        // A result that arrives after the activity is destroyed is dropped, so the views of a
        // destroyed screen are never touched.
        if (activity.isDestroyed()) {
            return;
        }
        if (response != null && response.size() > 0) {
            activity.peerUser = response.get(0);

            activity.binding.nickNameTop.setText(activity.peerUser.nickname);
            activity.binding.nickNameBottom.setText(activity.peerUser.nickname);

            int defLogo;
            // Gender "1" selects the male placeholder. Any other value, null included, selects the
            // female one, which is used as both the loading image and the error image for every
            // image below.
            if ("1".equals(activity.peerUser.gender)) {
                defLogo = ImageIds.header_img_male_registration_act;
            } else {
                defLogo = ImageIds.header_img_female_registration_act;
            }

            UiHelper.INSTANCE.loadImage(activity, activity.binding.avatarTop, activity.peerUser.avatarUrl, defLogo, defLogo);
            UiHelper.INSTANCE.loadImage(activity, activity.binding.avatarBottom, activity.peerUser.avatarUrl, defLogo, defLogo);
            UiHelper.INSTANCE.loadBlurImage(activity, activity.binding.coverView, activity.peerUser.coverUrl, defLogo, defLogo);
            UiHelper.INSTANCE.bindUserTag(activity, activity.binding.tagView, activity.peerUser.tagInfo, 1, -1, -1);
            UiHelper.INSTANCE.bindUserTag(activity, activity.binding.tagViewBottom, activity.peerUser.tagInfo, 1, -1, -1);

            // Only the first videoChat entry is shown; for example, price 30 shows as 30 followed
            // by the each_min text. If no entry matches, the duration view keeps its current
            // visibility.
            for (ChatPrice price : activity.peerUser.priceList) {
                if ("videoChat".equals(price.type)) {
                    activity.binding.durationView.setText(price.price + StringUtil.getString(StringIds.each_min));
                    activity.binding.durationView.setVisibility(View.VISIBLE);
                    break;
                }
            }

            // show the local preview only once both the peer info and the video are ready
            if (activity.peerUser != null && activity.isVideoReady) {
                activity.binding.localPreview.setVisibility(View.VISIBLE);
            }

        } else {
            // The empty-response case is reported with code 5007, the same code the audio screen
            // uses for it.
            EventReporter.report(AgoraVideoActivity.TAG, "NERTCGetUserBeans",
                5007, "response==null||response.size==0");
        }
    }

    @Override
    public void onFailed(int errorCode, String msg) {
        EventReporter.report(AgoraVideoActivity.class.getSimpleName(), "batchQueryUsers",
            3000, errorCode + ":" + msg);
    }

}
