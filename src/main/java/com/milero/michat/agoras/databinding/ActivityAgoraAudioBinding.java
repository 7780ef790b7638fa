/*
 * Inflates activity_agora_audio without a parent and looks up its call views by id once, keeping
 * them in final fields next to the root.
 */
package com.milero.michat.agoras.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.allatix.app.android.R;

/** Views of activity_agora_audio that the voice call screen fills. */
public class ActivityAgoraAudioBinding {
    public final View root;
    public final TextView nameView;
    public final ImageView avatarView;
    public final ImageView coverView;
    public final TextView tagView;
    public final TextView durationView;

    private ActivityAgoraAudioBinding(View root) {
        this.root = root;
        nameView = root.findViewById(R.id.call_name);
        avatarView = root.findViewById(R.id.call_avatar);
        coverView = root.findViewById(R.id.call_cover);
        tagView = root.findViewById(R.id.call_tag);
        durationView = root.findViewById(R.id.call_price);
    }

    public static ActivityAgoraAudioBinding inflate(LayoutInflater inflater) {
        // With a null parent and no attach, the root comes back unattached, and its own layout_
        // attributes are not applied.
        return new ActivityAgoraAudioBinding(inflater.inflate(R.layout.activity_agora_audio, null, false));
    }
}
