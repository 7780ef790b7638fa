package chat.message.adapter;

/** Told when a voice clip stops playing (end, interruption, error or stop). */
public interface VoicePlayHandler {
    void onPlayEnd(long duration);
}
