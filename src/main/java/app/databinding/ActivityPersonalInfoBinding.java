/*
 * Wraps the inflated activity_personal_info layout and holds direct references to its views: the
 * profile header (avatar, flag, name, info, online state), the gift, photo and video lists, the
 * action buttons and the loading view. Build it through inflate, then pass getRoot to the
 * activity; each view is looked up once, at construction.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.allatix.app.android.R;

/** Binding of activity_personal_info. */
public class ActivityPersonalInfoBinding implements ViewBinding {
    public final View root;
    public final View ivBack;
    public final ImageView ivAvatar;
    public final ImageView ivFlag;
    public final TextView tvNickname;
    public final TextView tvInfo;
    public final View llState;
    public final View viewState;
    public final TextView tvState;
    public final RecyclerView rvGifts;
    public final RecyclerView rvPhotos;
    public final RecyclerView rvVideos;
    public final View llActions;
    public final View btnSayHi;
    public final View btnChat;
    public final View btnVideo;
    public final View btnVoice;
    public final View loading;

    /**
     * Each field is found once, here; a field stays null if the layout has no view with that id.
     * The constructor is package-private, so code outside app.databinding builds the binding
     * through inflate.
     */
    ActivityPersonalInfoBinding(View root) {
        this.root = root;
        ivBack = root.findViewById(R.id.iv_back);
        ivAvatar = root.findViewById(R.id.iv_avatar);
        ivFlag = root.findViewById(R.id.iv_flag);
        tvNickname = root.findViewById(R.id.tv_nickname);
        tvInfo = root.findViewById(R.id.tv_info);
        llState = root.findViewById(R.id.ll_state);
        viewState = root.findViewById(R.id.view_state);
        tvState = root.findViewById(R.id.tv_state);
        rvGifts = root.findViewById(R.id.rv_gifts);
        rvPhotos = root.findViewById(R.id.rv_photos);
        rvVideos = root.findViewById(R.id.rv_videos);
        llActions = root.findViewById(R.id.ll_actions);
        btnSayHi = root.findViewById(R.id.btn_say_hi);
        btnChat = root.findViewById(R.id.btn_chat);
        btnVideo = root.findViewById(R.id.btn_video);
        btnVoice = root.findViewById(R.id.btn_voice);
        loading = root.findViewById(R.id.loading);
    }

    public static ActivityPersonalInfoBinding inflate(LayoutInflater inflater) {
        // Inflated without a parent, so the root's own layout_ attributes produce no LayoutParams;
        // whatever later adds the root view supplies them.
        return new ActivityPersonalInfoBinding(inflater.inflate(R.layout.activity_personal_info, null, false));
    }

    @Override
    public View getRoot() {
        return root;
    }
}
