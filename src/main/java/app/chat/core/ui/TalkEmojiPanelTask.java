/*
 * Runnable that returns the input bar to text mode: the voice icon is restored, llContent and
 * llMoreOption are shown and btnVoice is hidden. It then scrolls the list to the last message so
 * that message stays visible above the panel.
 */
package app.chat.core.ui;

import android.view.View;

import com.milero.michat.ui.TalkActivity;

import app.chat.core.R;

/** Opens the emoji panel (after the keyboard has gone) with the text field. */
public class TalkEmojiPanelTask implements Runnable {
    public final TalkActivity activity;

    public TalkEmojiPanelTask(TalkActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.binding.layoutMsg.ivVoice.setImageResource(R.mipmap.icon_voice_talk);
        activity.binding.layoutMsg.llContent.setVisibility(View.VISIBLE);
        activity.binding.layoutMsg.btnVoice.setVisibility(View.GONE);
        activity.binding.layoutMsg.llMoreOption.setVisibility(View.VISIBLE);
        activity.scrollToBottom();
    }
}
