package app.match;

import android.view.View;

import app.match.dialog.FilterPopupWindow;

/**
 * Filter popup listener that keeps the fragment it was built for.
 */
public class MatchPopupListener implements FilterPopupWindow.FilterListener {

    private final MatchFragment fragment;

    public MatchPopupListener(MatchFragment homeFragment) {

        this.fragment = homeFragment;
    }

    /**
     * The confirmed country goes into later loads; after Start it reloads the cards at once, with
     * the layouts switched as Refresh and Retry do.
     */
    @Override
    public void onConfirm(String countryCode) {
        fragment.matchRequest.countryCode = countryCode;
        if (fragment.isRefreshPending) {
            fragment.binding.layoutSearching.setVisibility(View.VISIBLE);
            fragment.binding.layoutStart.setVisibility(View.GONE);
            fragment.binding.layoutError.setVisibility(View.GONE);
            fragment.binding.layoutEmpty.setVisibility(View.GONE);
            fragment.delayedRefresh(true);
        }
    }

};
