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

    /** The confirmed country goes into later loads; after Start it reloads the cards at once. */
    @Override
    public void onConfirm(String countryCode) {
        fragment.matchRequest.countryCode = countryCode;
        if (fragment.isRefreshPending) {
            fragment.delayedRefresh(true);
        }
    }

};
