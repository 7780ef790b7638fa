package app.match.presenter;

import app.match.MatchFragment;

/**
 * Joins the match screen to its presenter.
 */
public class MatchGuide {
    public MatchGuide(MatchFragment fragment) {
        fragment.presenter = new MatchPresenterImpl(fragment);
    }
}
