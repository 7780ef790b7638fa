package app.match.presenter;

import java.util.List;

import app.data.model.CountryItem;
import app.data.model.MatchResult;
import app.data.model.MatchUser;

public interface MatchView {
    void onMatchListLoaded(List<MatchUser> items, boolean needResume);

    void onFilterLoaded(List<CountryItem> items, boolean needResume);

    void resumeVideo();

    void pauseVideo();

    /** The server answered without data. */
    void onEmptyResult(int code, String msg);

    /** A country or action request failed. */
    void onFailure(int code, String msg);

    /** Loading cards failed. */
    void onMatchError(int code, String msg);

    void onMatchEvent(MatchResult result, MatchUser card);
}
