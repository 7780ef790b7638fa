package com.milero.michat.agoras.ui;

import android.content.Context;
import android.view.View;

import com.milero.michat.agoras.databinding.ActivityAgoraVideoBinding;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.avsignalling.constant.ChannelType;

import java.util.List;

import app.chat.core.api.HttpCallback;
import app.chat.core.bean.UserBean;
import h.l.a.n.ui.VideoLeaveCallback;
import h.l.a.n.ui.VideoQueryUsersCallback;

/**
 * The video call screen: the voice call screen's call handling over a video layout. While ringing
 * the peer shows in the middle; once the call is up, in the top bar beside the local preview.
 */
public class AgoraVideoActivity extends AgoraAudioActivity {
    public static String TAG = "AgoraVideoActivity";

    /** This screen's views (the voice screen's binding stays unused here). */
    public ActivityAgoraVideoBinding binding;
    /** Joined the RTC channel, so the local video runs. */
    public boolean isVideoReady;

    public static void startCall(Context context, UserBean peer, String callId, long duration) {
        context.startActivity(outgoing(context, AgoraVideoActivity.class, peer, callId, duration));
    }

    @Override
    ChannelType channelType() {
        return ChannelType.VIDEO;
    }

    @Override
    View inflateViews() {
        binding = ActivityAgoraVideoBinding.inflate(getLayoutInflater());
        return binding.root;
    }

    @Override
    HttpCallback<List<UserBean>> queryCallback() {
        return new VideoQueryUsersCallback(this);
    }

    @Override
    RequestCallback<Void> leaveCallback() {
        return new VideoLeaveCallback(this);
    }

    @Override
    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
        isVideoReady = true;
        if (peerUser != null) {
            binding.localPreview.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onUserJoined(int uid, int elapsed) {
        super.onUserJoined(uid, elapsed);
        binding.peerInfo.setVisibility(View.GONE);
        binding.topBar.setVisibility(View.VISIBLE);
    }
}
