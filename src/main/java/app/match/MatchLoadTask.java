/*
 * Deferred match load that MatchFragment.delayedRefresh posts with a 2000 ms delay; it passes the
 * fragment's shared request and refresh flag to the presenter, zeroing emptyCount first on
 * refresh.
 */
package app.match;

import app.match.presenter.MatchPresenter;

/**
 * 延迟请求匹配数据的任务
 */
public class MatchLoadTask implements Runnable {

    private final boolean refresh;
    private final MatchFragment fragment;

    public MatchLoadTask(MatchFragment fragment, boolean refresh) {
        this.fragment = fragment;
        this.refresh = refresh;
    }

    @Override
    public void run() {
        if (this.refresh) {
            this.fragment.emptyCount = 0;
        }
        ((MatchPresenter) MatchFragment.presenterOf(this.fragment)).loadMatches(this.fragment.matchRequest, this.refresh);
    }
}
