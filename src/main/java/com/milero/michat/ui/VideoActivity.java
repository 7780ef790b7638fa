/*
 * The start helper puts the whole IM message into the intent as a Serializable extra; onCreate
 * takes its video attachment back out, plays it in a VideoView with a media controller attached,
 * and closes the screen when playback completes.
 */
package com.milero.michat.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.MediaController;
import android.widget.VideoView;

import app.chat.core.R;
import com.netease.nimlib.sdk.msg.attachment.VideoAttachment;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.io.File;

/** Plays a video message full screen: its local file if there is one, else its URL. */
public class VideoActivity extends Activity {

    public static void start(Context context, IMMessage message) {
        context.startActivity(new Intent(context, VideoActivity.class).putExtra("message", message));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_video);
        // Precondition: the message's attachment is a VideoAttachment, or this cast throws.
        VideoAttachment attachment = (VideoAttachment) ((IMMessage) getIntent().getSerializableExtra("message")).getAttachment();
        String path = attachment.getPath();
        VideoView videoView = findViewById(R.id.video_view);
        videoView.setMediaController(new MediaController(this));
        // An empty path, or a path with no file on disk, falls back to the attachment's remote
        // URL.
        videoView.setVideoPath(TextUtils.isEmpty(path) || !new File(path).exists() ? attachment.getUrl() : path);
        videoView.setOnCompletionListener(mp -> finish());
        videoView.start();
    }
}
