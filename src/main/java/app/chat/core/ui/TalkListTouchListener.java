/*
 * On a touch-down while TalkActivity.inputMode is 2 or 3, hides the keyboard and llMoreOption and
 * resets inputMode to 0.
 */
package app.chat.core.ui;

import android.view.MotionEvent;
import android.view.View;

import com.milero.michat.ui.TalkActivity;

/** Touching the message list puts the keyboard and the emoji panel away. */
public class TalkListTouchListener implements View.OnTouchListener {
    public final TalkActivity activity;

    public TalkListTouchListener(TalkActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN && (activity.inputMode == 2 || activity.inputMode == 3)) {
            activity.hideKeyboard();
            activity.binding.layoutMsg.llMoreOption.setVisibility(View.GONE);
            activity.inputMode = 0;
        }
        // Returning false leaves the event to the list, so scrolling and row clicks still work.
        return false;
    }
}
