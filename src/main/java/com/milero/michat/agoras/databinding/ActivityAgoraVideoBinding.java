/*
 * Inflates activity_agora_video without a parent and looks up its views by id once. It keeps
 * top-bar and centre versions of the peer's nickname, avatar and tag, plus the cover,
 * durationView, the two containers and the local preview, in final fields.
 */
package com.milero.michat.agoras.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.allatix.app.android.R;

/**
 * Views of activity_agora_video: the peer's info in the middle while ringing (…Bottom), in the top
 * bar once the call is up (…Top), and the local preview.
 */
public class ActivityAgoraVideoBinding {
    public final View root;
    public final View topBar;
    public final View peerInfo;
    public final TextView nickNameTop;
    public final TextView nickNameBottom;
    public final ImageView avatarTop;
    public final ImageView avatarBottom;
    public final ImageView coverView;
    public final TextView tagView;
    public final TextView tagViewBottom;
    public final TextView durationView;
    public final View localPreview;

    private ActivityAgoraVideoBinding(View root) {
        this.root = root;
        topBar = root.findViewById(R.id.call_top_bar);
        peerInfo = root.findViewById(R.id.call_peer_info);
        nickNameTop = root.findViewById(R.id.call_name_top);
        nickNameBottom = root.findViewById(R.id.call_name);
        avatarTop = root.findViewById(R.id.call_avatar_top);
        avatarBottom = root.findViewById(R.id.call_avatar);
        coverView = root.findViewById(R.id.call_cover);
        // The tag pair departs from the nickname and avatar pattern: the unsuffixed tagView is the
        // top bar's call_tag_top, and tagViewBottom is call_tag.
        tagView = root.findViewById(R.id.call_tag_top);
        tagViewBottom = root.findViewById(R.id.call_tag);
        durationView = root.findViewById(R.id.call_price);
        localPreview = root.findViewById(R.id.call_local_preview);
    }

    public static ActivityAgoraVideoBinding inflate(LayoutInflater inflater) {
        // Uses the same unattached inflate as the audio binding.
        return new ActivityAgoraVideoBinding(inflater.inflate(R.layout.activity_agora_video, null, false));
    }
}
