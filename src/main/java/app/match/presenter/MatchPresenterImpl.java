/*
 * Sends the match screen's three server calls (countries, like/pass action, card list) through
 * HttpManager and routes each answer to a MatchView method. Each request is tagged with the view's
 * toString(), so cancelling that tag drops every pending answer. Null data is handled differently
 * per call: countries and action report onEmptyResult with the path, while the list treats it as
 * an empty page. List errors go to onMatchError; the other two go to onFailure.
 */
package app.match.presenter;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import app.common.util.HttpManager;
import app.data.model.CountryItem;
import app.data.model.MatchResult;
import app.data.model.MatchUser;
import app.data.request.MatchActionRequest;
import app.data.request.MatchRequest;

/**
 * Match calls to the server; requests are tagged with the view's toString, which the view cancels
 * when it goes.
 */
public class MatchPresenterImpl implements MatchPresenter {
    private final MatchView view;
    /**
     * Computed once from the view, so all three calls share one tag.
     */
    private final String tag;

    public MatchPresenterImpl(MatchView view) {
        this.view = view;
        this.tag = view.toString();
    }

    @Override
    public void loadCountries(final boolean needResume) {
        // The body is an empty JSON object. The anonymous TypeToken subclass keeps the generic
        // List<CountryItem> type, which a plain Class cannot express, for Gson.
        HttpManager.getInstance().post(tag, "/match/countries", new JsonObject(), new TypeToken<List<CountryItem>>() {
        }.getType(), new HttpManager.Callback<List<CountryItem>>() {
            @Override
            public void onSuccess(List<CountryItem> data) {
                // A null body is reported with code 0 and the request path, so the view can tell
                // which call came back empty.
                if (data == null) {
                    view.onEmptyResult(0, "/match/countries");
                } else {
                    view.onFilterLoaded(data, needResume);
                }
            }

            @Override
            public void onError(int code, String msg) {
                view.onFailure(code, msg);
            }
        });
    }

    @Override
    public void sendAction(MatchActionRequest request, final MatchUser card) {
        // card is captured and passed back with the result, so the view knows which card the
        // answer belongs to even if others were swiped since.
        HttpManager.getInstance().post(tag, "/match/action", request, MatchResult.class, new HttpManager.Callback<MatchResult>() {
            @Override
            public void onSuccess(MatchResult data) {
                if (data == null) {
                    view.onEmptyResult(0, "/match/action");
                } else {
                    view.onMatchEvent(data, card);
                }
            }

            @Override
            public void onError(int code, String msg) {
                view.onFailure(code, msg);
            }
        });
    }

    @Override
    public void loadMatches(MatchRequest request, final boolean refresh) {
        // refresh is not sent to the server; it only travels back to the view as
        // onMatchListLoaded's second argument.
        HttpManager.getInstance().post(tag, "/match/list", request, new TypeToken<List<MatchUser>>() {
        }.getType(), new HttpManager.Callback<List<MatchUser>>() {
            @Override
            public void onSuccess(List<MatchUser> data) {
                // No data is an empty page.
                view.onMatchListLoaded(data != null ? data : new ArrayList<MatchUser>(), refresh);
            }

            @Override
            public void onError(int code, String msg) {
                // List errors have their own view method, separate from onFailure, so the view can
                // treat a failed page differently from failures of the other two calls.
                view.onMatchError(code, msg);
            }
        });
    }
}
