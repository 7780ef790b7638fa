/*
 * Only afterTextChanged acts; the other two TextWatcher callbacks are empty.
 */
package app.chat.core.ui;

import android.text.Editable;
import android.text.TextWatcher;

import com.milero.michat.ui.TalkActivity;

/** Dims the send button while the text field is empty. */
public class TalkInputWatcher implements TextWatcher {
    public final TalkActivity activity;

    public TalkInputWatcher(TalkActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Full opacity with any text, 0.4 when empty; for example, deleting the last character
        // drops the send icon to 0.4.
        activity.binding.layoutMsg.ivSend.setAlpha(s.length() > 0 ? 1f : 0.4f);
    }
}
