/*
 * Fills the audio call screen with the peer's profile when the user lookup returns: name, avatar,
 * blurred cover, tag, and the per-minute voice price. Only the first user in the response is used,
 * and it is stored as activity.peerUser. A null or empty response and a failed request are
 * reported to EventReporter. onStart does nothing.
 */
package h.l.a.n.ui;

import android.view.View;

import com.milero.michat.agoras.ui.AgoraAudioActivity;

import app.base.util.common.UiHelper;
import app.chat.core.ImageIds;
import app.chat.core.StringIds;
import app.chat.core.api.EventReporter;
import app.chat.core.api.HttpCallback;
import app.chat.core.bean.UserBean;
import app.chat.core.bean.call.ChatPrice;
import app.chat.core.text.StringUtil;

import java.util.List;

public class AudioQueryUsersCallback implements HttpCallback<List<UserBean>> {

    private final AgoraAudioActivity activity;

    public AudioQueryUsersCallback(AgoraAudioActivity act) {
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

            activity.binding.nameView.setText(activity.peerUser.nickname);

            int defLogo;
            // Gender "1" selects the male placeholder. Any other value, null included, selects the
            // female one, which serves as both the loading image and the error image.
            if ("1".equals(activity.peerUser.gender)) {
                defLogo = ImageIds.header_img_male_registration_act;
            } else {
                defLogo = ImageIds.header_img_female_registration_act;
            }

            UiHelper.INSTANCE.loadImage(activity, activity.binding.avatarView, activity.peerUser.avatarUrl, defLogo, defLogo);
            UiHelper.INSTANCE.loadBlurImage(activity, activity.binding.coverView, activity.peerUser.coverUrl, defLogo, defLogo);
            UiHelper.INSTANCE.bindUserTag(activity, activity.binding.tagView, activity.peerUser.tagInfo, 1, -1, -1);

            // Only the first voiceChat entry is shown; for example, price 20 shows as 20 followed
            // by the each_min text. If no entry matches, the duration view keeps its current
            // visibility.
            for (ChatPrice price : activity.peerUser.priceList) {
                if ("voiceChat".equals(price.type)) {
                    activity.binding.durationView.setText(price.price + StringUtil.getString(StringIds.each_min));
                    activity.binding.durationView.setVisibility(View.VISIBLE);
                    break;
                }
            }

        } else {
            EventReporter.report(AgoraAudioActivity.TAG, "NERTCGetUserBeans",
                5007, "response==null||response.size==0");
        }
    }

    @Override
    public void onFailed(int errorCode, String msg) {
        EventReporter.report(AgoraAudioActivity.class.getSimpleName(), "batchQueryUsers",
            3000, errorCode + ":" + msg);
    }

}
