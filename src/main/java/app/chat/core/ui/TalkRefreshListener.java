/*
 * Passes each swipe-to-refresh to the static TalkActivity.requestOlderMessages with the screen
 * given at construction.
 */
package app.chat.core.ui;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.milero.michat.ui.TalkActivity;

/** Pull to refresh loads the next older page. */
public class TalkRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * The screen whose history is paged.
     */
    public final TalkActivity activity;

    public TalkRefreshListener(TalkActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        TalkActivity.requestOlderMessages(activity);
    }
}
