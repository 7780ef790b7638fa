package app.match;

import app.match.dialog.FilterPopupWindow;

/**
 * Filter popup listener that keeps the fragment it was built for.
 */
public class MatchPopupListener implements FilterPopupWindow.FilterListener {

    private final MatchFragment fragment;

    public MatchPopupListener(MatchFragment homeFragment) {

        this.fragment = homeFragment;
    }

};
