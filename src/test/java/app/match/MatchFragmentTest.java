package app.match;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;
import static com.allatix.app.android.MainLooper.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.allatix.app.android.MainActivity;
import com.allatix.app.android.R;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import app.common.util.HttpManager;
import app.common.util.popup.ActionPopup;
import app.data.model.MatchUser;
import app.match.dialog.MatchConnectDialog;
import app.match.presenter.MatchPresenter;
import stubserver.StubServer;

/** Jobs M1-M4: the match screen in the launcher, from its Start button, against the stub server; then its rules. */
@RunWith(RobolectricTestRunner.class)
public class MatchFragmentTest {
    StubServer server;
    ActivityController<MainActivity> host;
    MatchFragment f;
    final List<ShadowMediaPlayer> players = new ArrayList<>();

    @Before
    public void up() throws Exception {
        server = StubServer.start(0);
        HttpManager.getInstance().baseUrl = server.base;
        // every card video is a 6 s clip
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(6000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        host = Robolectric.buildActivity(MainActivity.class).setup();
        f = (MatchFragment) host.get().getSupportFragmentManager().getFragments().get(0);
        waitFor(() -> f.filterPopup.countryAdapter.getItemCount() > 1);
    }

    @After
    public void down() {
        host.pause().stop().destroy();
        server.stop();
    }

    static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    void start() throws Exception {
        f.binding.btnStart.performClick();
        assertEquals(VISIBLE, f.binding.layoutSearching.getVisibility());
        idleFor(2000);
        waitFor(() -> f.adapter.matches.size() == 4);
        idleFor(50);
        assertEquals(GONE, f.binding.layoutSearching.getVisibility());
    }

    MatchUser top() {
        return f.adapter.matches.get(0);
    }

    ShadowMediaPlayer topPlayer() {
        return players.get(players.size() - 1);
    }

    DialogFragment dialog(String tag) {
        return (DialogFragment) f.getChildFragmentManager().findFragmentByTag(tag);
    }

    Intent started() {
        return shadowOf(host.get()).getNextStartedActivity();
    }

    /** A finger from the middle of the stack moved by dx in 4 steps over 400 ms and held there. */
    void drag(float dx) {
        View v = f.binding.swipeView;
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i <= 4; i++) {
            int a = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100, a, v.getWidth() / 2f + dx * i / 4, v.getHeight() / 2f, 0));
        }
    }

    void lift(float dx) {
        View v = f.binding.swipeView;
        long t = SystemClock.uptimeMillis() + 500;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, v.getWidth() / 2f + dx, v.getHeight() / 2f, 0));
    }

    @Test
    public void m1StartPlaySwipeLikeAndTopUp() throws Exception {
        start();
        MatchUser first = top();
        assertSame(first, f.currentMatch);
        // the top card plays its clip muted; its 6 s run the bars down in 100 ms ticks
        waitFor(() -> topPlayer().getState() == ShadowMediaPlayer.State.STARTED);
        assertEquals(0f, topPlayer().getLeftVolume(), 0);
        assertEquals(60, f.binding.progressLeft.getMax());
        waitFor(() -> f.binding.progressLeft.getProgress() < 60);
        // dragging left sends pass
        float far = -f.binding.swipeView.getWidth() * 0.6f;
        drag(far);
        lift(far);
        idleFor(300);
        waitFor(() -> server.passes.contains("u10001>" + first.accountId));
        assertEquals(3, f.adapter.matches.size());
        // 3 cards left: a top-up load follows; the server has served all, its empty page is counted
        idleFor(2000);
        waitFor(() -> f.emptyCount == 1);
        // the like button sends like and swipes one card
        MatchUser liked = top();
        f.viewHolders.get(0).likeGif.performClick();
        assertEquals(VISIBLE, f.binding.layoutLikeAnim.getVisibility());
        idleFor(1100);
        waitFor(() -> server.likes.contains("u10001>" + liked.accountId));
        assertEquals(2, f.adapter.matches.size());
        // the next top-up brings cards
        idleFor(2000);
        waitFor(() -> f.adapter.matches.size() > 2);
    }

    @Test
    public void m2MatchShowsDialogsOrOpensChat() throws Exception {
        start();
        // a VIP account's match opens the chat
        server.user("u10001").addProperty("vip", true);
        assertEquals("u10002", top().accountId);
        f.binding.swipeView.swipeRight(100);
        idleFor(200);
        waitFor(() -> shadowOf(host.get()).peekNextStartedActivity() != null);
        assertEquals("com.milero.michat.ui.TalkActivity", started().getComponent().getClassName());
        assertNull(dialog("showMatchConnectDialog"));
        // otherwise: connect dialog, success dialog, then play and countdown go on
        server.user("u10001").addProperty("vip", false);
        f.binding.swipeView.swipeLeft(100);
        idleFor(200);
        assertEquals("u10004", top().accountId);
        f.binding.swipeView.swipeRight(100);
        idleFor(200);
        waitFor(() -> dialog("showMatchConnectDialog") != null);
        assertTrue(f.isMatchDialogShowing);
        idleFor(MatchConnectDialog.SHOW_MS + 100);
        assertNotNull(dialog("showMatchSuccessDialog"));
        int held = f.binding.progressLeft.getProgress();
        Thread.sleep(300);
        assertEquals(held, f.binding.progressLeft.getProgress());
        dialog("showMatchSuccessDialog").getDialog().findViewById(R.id.btn_success_continue).performClick();
        idleFor(10);
        assertFalse(f.isMatchDialogShowing);
        assertEquals(ShadowMediaPlayer.State.STARTED, topPlayer().getState());
        waitFor(() -> f.binding.progressLeft.getProgress() < held - 1);
        // a host that stops holds the connect dialog; closing the host (@After) then ends it quietly
        server.likes.add("u10005>u10001");
        f.binding.swipeView.swipeRight(100);
        idleFor(200);
        waitFor(() -> dialog("showMatchConnectDialog") != null);
        host.pause().stop();
        idleFor(MatchConnectDialog.SHOW_MS + 100);
        assertNotNull(dialog("showMatchConnectDialog"));
        host.start().resume();
    }

    @Test
    public void m3FilterReloadsForTheCountry() throws Exception {
        assertEquals("All", f.filterPopup.countryAdapter.getItem(0).name);
        assertEquals(server.seed.getAsJsonArray("countries").size() + 1, f.filterPopup.countryAdapter.getItemCount());
        start();
        MatchUser oldTop = top();
        filter(2);
        assertFalse(f.filterPopup.isShowing());
        assertEquals("ES", f.matchRequest.countryCode);
        idleFor(2000);
        // the reload keeps the old top card in front of the Spanish ones and throws it out as a pass
        waitFor(() -> server.passes.contains("u10001>" + oldTop.accountId));
        idleFor(50);
        assertEquals(1, f.adapter.matches.size());
        assertEquals("Spain", top().countryName);
        // the old card's exit queued a top-up; it is answered (Spain has no one left) before the next filter
        idleFor(2000);
        waitFor(() -> f.emptyCount == 1);
        // a country with no one shows the empty layout; "All" from there hides it for the new cards
        filter(5);
        idleFor(2000);
        waitFor(() -> f.binding.layoutEmpty.getVisibility() == VISIBLE);
        // the Spanish card's exit queued a top-up too; it is answered before the user picks "All"
        idleFor(2000);
        waitFor(() -> f.emptyCount == 2);
        // Start's page held every card, so the first "All" answer is empty and shows the layout again; the next brings cards
        filter(0);
        assertEquals(GONE, f.binding.layoutEmpty.getVisibility());
        assertEquals(VISIBLE, f.binding.layoutSearching.getVisibility());
        idleFor(2000);
        waitFor(() -> f.binding.layoutEmpty.getVisibility() == VISIBLE);
        filter(0);
        assertEquals(GONE, f.binding.layoutEmpty.getVisibility());
        assertEquals(VISIBLE, f.binding.layoutSearching.getVisibility());
        idleFor(2000);
        waitFor(() -> f.adapter.matches.size() > 1);
        idleFor(50);
        assertEquals(GONE, f.binding.layoutEmpty.getVisibility());
        assertEquals(GONE, f.binding.layoutSearching.getVisibility());
    }

    /** Opens the filter, picks the row at the position and confirms it; the reload is queued for 2 s later. */
    void filter(int position) {
        f.binding.ivFilter.performClick();
        assertTrue(f.filterPopup.isShowing());
        RecyclerView rows = f.filterPopup.getContentView().findViewById(R.id.rv_filter_country);
        rows.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 300, 900);
        rows.getChildAt(position).performClick();
        f.filterPopup.getContentView().findViewById(R.id.btn_filter_confirm).performClick();
    }

    @Test
    public void cardsLoadedInTheBackgroundPlayOnResumeOnly() throws Exception {
        f.binding.btnStart.performClick();
        host.pause();
        idleFor(2000);
        waitFor(() -> f.adapter.matches.size() == 4);
        idleFor(50);
        int made = players.size();
        host.resume();
        waitFor(() -> players.size() == made + 1 && topPlayer().getState() == ShadowMediaPlayer.State.STARTED);
        // that card gone, a later return to the screen does not start its player again
        f.binding.swipeView.swipeLeft(100);
        idleFor(200);
        host.pause().resume();
        idleFor(50);
        assertEquals(made + 1, players.size());
    }

    @Test
    public void m4ProfileActionsVipAndGuide() throws Exception {
        assertEquals(VISIBLE, f.binding.layoutGuide.getVisibility());
        f.binding.layoutGuide.performClick();
        assertEquals(GONE, f.binding.layoutGuide.getVisibility());
        start();
        // a tap on the card opens the top card's profile
        View sv = f.binding.swipeView;
        long t = SystemClock.uptimeMillis();
        sv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        sv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, 100, 0));
        Intent profile = started();
        assertEquals("com.allatix.app.android.home.activity.PersonalInfoActivity", profile.getComponent().getClassName());
        assertEquals(top().userId, profile.getStringExtra("userId"));
        // more opens the action popup for that user
        f.binding.ivMore.performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        assertEquals(top().userId, ((ActionPopup) popup).userId);
        // a VIP-only card runs 8 s on the bars and opens the VIP screen
        f.binding.swipeView.swipeLeft(100);
        idleFor(200);
        assertTrue(top().vipOnly);
        assertEquals(80, f.binding.progressLeft.getMax());
        f.viewHolders.get(0).vipContainer.performClick();
        Intent vip = started();
        assertEquals("com.allatix.app.android.mine.activity.VipActivity", vip.getComponent().getClassName());
        assertEquals("3", vip.getStringExtra("source"));
        // the guide stays hidden in a new host
        ActivityController<MainActivity> again = Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(GONE, ((MatchFragment) again.get().getSupportFragmentManager().getFragments().get(0)).binding.layoutGuide.getVisibility());
        again.pause().stop().destroy();
    }

    @Test
    public void errorEmptyAndTopUpLimit() throws Exception {
        server.stop();
        f.binding.btnStart.performClick();
        idleFor(2000);
        waitFor(() -> f.binding.layoutError.getVisibility() == VISIBLE);
        assertEquals(GONE, f.binding.layoutSearching.getVisibility());
        server = StubServer.start(0);
        HttpManager.getInstance().baseUrl = server.base;
        f.binding.btnRetry.performClick();
        assertEquals(VISIBLE, f.binding.layoutSearching.getVisibility());
        idleFor(2000);
        waitFor(() -> f.adapter.matches.size() == 4);
        // from here a presenter that only counts loads
        int[] loads = {0};
        f.presenter = (MatchPresenter) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {MatchPresenter.class},
                (p, m, a) -> {
                    if (m.getName().equals("loadMatches")) loads[0]++;
                    return null;
                });
        // top-up: at most 3 cards left and at most 3 empty pages in a row
        f.onAdapterAboutToEmpty(4);
        f.emptyCount = 3;
        f.onAdapterAboutToEmpty(3);
        idleFor(2000);
        assertEquals(1, loads[0]);
        f.emptyCount = 4;
        f.onAdapterAboutToEmpty(3);
        idleFor(2000);
        assertEquals(1, loads[0]);
        // empty pages count up, a page with cards resets the count
        f.emptyCount = 0;
        f.onMatchListLoaded(new ArrayList<>(), false);
        f.onMatchListLoaded(new ArrayList<>(), false);
        assertEquals(2, f.emptyCount);
        f.onMatchListLoaded(new ArrayList<>(List.of(top())), false);
        assertEquals(0, f.emptyCount);
        // an empty resume load shows the empty layout and counts too; Refresh loads with the count cleared
        f.onMatchListLoaded(new ArrayList<>(), true);
        assertEquals(1, f.emptyCount);
        assertEquals(VISIBLE, f.binding.layoutEmpty.getVisibility());
        f.binding.btnRefresh.performClick();
        assertEquals(VISIBLE, f.binding.layoutSearching.getVisibility());
        int before = loads[0];
        idleFor(2000);
        assertEquals(before + 1, loads[0]);
        assertEquals(0, f.emptyCount);
    }

    @Test
    public void overlayFollowsScrollAndBarsCountDown() throws Exception {
        // the top card's clip has not loaded yet: the VIP-only card under it leaves the bars alone
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(6000, -1));
        start();
        assertTrue(f.adapter.matches.get(1).vipOnly);
        assertEquals(100, f.binding.progressLeft.getMax());
        topPlayer().invokePreparedListener();
        assertEquals(60, f.binding.progressLeft.getMax());
        MatchFragment.ViewHolder h = f.viewHolders.get(0);
        // a drag of a quarter width to the left is -0.5: pass shows at 0.5; released there the card stays
        float quarter = -f.binding.swipeView.getWidth() / 4f;
        drag(quarter);
        assertEquals(0.5f, h.passLayout.getAlpha(), 0.05);
        assertEquals(0f, h.likeLayout.getAlpha(), 0);
        lift(quarter);
        idleFor(300);
        assertEquals(0f, h.passLayout.getAlpha(), 0);
        assertEquals(4, f.adapter.matches.size());
        // like shows for positive values, capped at 0.8
        f.onScroll(1f, 1.2f);
        assertEquals(0f, h.passLayout.getAlpha(), 0);
        assertEquals(0.8f, h.likeLayout.getAlpha(), 0.001);
        f.onScroll(0f, 0f);
        // a code-driven swipe leaves the overlays alone
        f.isOverlayShown = true;
        f.onScroll(0.3f, 0.3f);
        assertEquals(0f, h.likeLayout.getAlpha(), 0);
        // the duration in 100 ms ticks, counted down on both bars to 0; none while paused
        f.updateProgress(3000);
        assertEquals(30, f.binding.progressRight.getMax());
        waitFor(() -> f.binding.progressLeft.getProgress() < 29);
        assertEquals(f.binding.progressLeft.getProgress(), f.binding.progressRight.getProgress(), 1);
        f.updateProgress(200);
        waitFor(() -> f.binding.progressRight.getProgress() == 0);
        f.isMatchPaused = true;
        f.updateProgress(5000);
        Thread.sleep(300);
        assertEquals(50, f.binding.progressLeft.getProgress());
    }
}
