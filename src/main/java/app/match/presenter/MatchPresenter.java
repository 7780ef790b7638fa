package app.match.presenter;

import app.base.BasePresenter;
import app.data.model.MatchUser;
import app.data.request.MatchActionRequest;
import app.data.request.MatchRequest;

public interface MatchPresenter extends BasePresenter {
    /** Countries for the filter; needResume is handed back to onFilterLoaded. */
    void loadCountries(boolean needResume);

    /** A pass or like on a card; the answer comes back as onMatchEvent. */
    void sendAction(MatchActionRequest request, MatchUser card);

    /** A page of cards; refresh is handed back as onMatchListLoaded's needResume. */
    void loadMatches(MatchRequest request, boolean refresh);
}
