// Stand-in for the chat's text translation service: no translation service can be reached here, so every text is answered with no translation and handed on to the callback unchanged.
package app.chat.core.util.text;

import app.chat.core.ui.TalkTextSendCallback;

public class TextProcessor {
    private static final TextProcessor INSTANCE = new TextProcessor();

    public static TextProcessor getInstance() {
        return INSTANCE;
    }

    /** language is the peer's language, the one a translation would target. */
    public void process(String language, String text, TalkTextSendCallback callback) {
        callback.onResult(null);
    }
}
