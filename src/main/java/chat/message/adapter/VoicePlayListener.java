package chat.message.adapter;

import app.audio.PlayListener;

/** Rebinds the message list when a clip ends, so its bubble stops animating. */
public class VoicePlayListener implements PlayListener, VoicePlayHandler {
    public final MessageAdapter adapter;

    public VoicePlayListener(MessageAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onPlayEnd(long duration) {
        adapter.notifyDataSetChanged();
    }
}
