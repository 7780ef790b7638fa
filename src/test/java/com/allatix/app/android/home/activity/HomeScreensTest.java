/*
 * Drives the profile, rank and image-review screens from a bare host activity against a stub
 * server. Each test checks what a screen shows and which activity its buttons start. Each test
 * registers itself on the default EventBus to record say-hi events and clears PaySource's scene,
 * so any scene it sees was set during that test. Profiles are opened through open, which keeps
 * their controllers so down can destroy them before unregistering and stopping the server. Server
 * answers arrive asynchronously, so checks use waitFor, which keeps running main-looper tasks
 * until a condition holds.
 */
package com.allatix.app.android.home.activity;

import static com.allatix.app.android.MainLooper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.allatix.app.android.R;
import com.allatix.app.android.mine.activity.DiamondsActivity;
import com.allatix.app.android.mine.activity.VipActivity;
import com.google.gson.JsonObject;
import com.milero.michat.agoras.ui.AgoraAudioActivity;
import com.milero.michat.agoras.ui.AgoraVideoActivity;
import com.netease.nimlib.sdk.RemotePeer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import app.common.util.HttpManager;
import app.event.SayHiEvent;
import app.home.callback.SayHiCallback;
import app.report.pay.PaySource;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class HomeScreensTest {
    StubServer server;
    Activity host;
    /**
     * Caller ids of every SayHiEvent posted while this test is registered, in posting order.
     */
    final List<String> saidHi = new ArrayList<>();
    /**
     * Controllers of every profile opened by open. Each is destroyed in down.
     */
    final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void up() throws Exception {
        server = StubServer.start(0);
        HttpManager.getInstance().baseUrl = server.base;
        // Registering needs at least one public @Subscribe method, here onSayHi; without one
        // EventBus throws. Registering before any screen opens means no event from the test is
        // missed.
        EventBus.getDefault().register(this);
        // Used only to call the screens' start helpers. Its shadow records each intent they start.
        host = Robolectric.buildActivity(Activity.class).setup().get();
        // scene lives on a shared singleton, so a value left by an earlier test could otherwise
        // satisfy the scene assertions.
        PaySource.Holder.INSTANCE.scene = null;
    }

    @After
    public void down() {
        opened.forEach(ActivityController::destroy); // profiles leave the event bus
        EventBus.getDefault().unregister(this);
        server.stop();
    }

    @Subscribe
    public void onSayHi(SayHiEvent event) {
        saidHi.add(event.callerId);
    }

    PersonalInfoActivity open(String userId) throws Exception {
        PersonalInfoActivity.start(host, userId);
        // getNextStartedActivity removes the intent that start recorded. Building with it hands
        // the profile the same extras.
        ActivityController<PersonalInfoActivity> c = Robolectric.buildActivity(PersonalInfoActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        opened.add(c);
        PersonalInfoActivity a = c.get();
        // Returns only after the profile's userInfo has loaded. If it never loads, waitFor's
        // assertion fails the test.
        waitFor(() -> a.userInfo != null);
        return a;
    }

    static String text(View root, int id) {
        // Throws ClassCastException if the view is not a TextView, and NullPointerException if no
        // view has that id.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static Intent next(PersonalInfoActivity a) throws Exception {
        // Peek first so the wait does not consume the intent. The get below then removes it, so
        // the next call sees the following start.
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    static int shown(RecyclerView list, int position, int id) {
        // Idling first lets pending adapter updates lay out their rows. A position with no
        // laid-out holder returns null, and the call then throws.
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id).getVisibility();
    }

    /** H1: the profile shows the user, say hi switches the buttons and sends "Hi", a VIP's video call opens the call screen. */
    @Test
    public void profileShowsUserSaysHiAndCalls() throws Exception {
        // Making user 10001 a VIP before the profile loads sends the video call at the end down
        // the call path rather than to the VIP screen (see callCheckTypes).
        server.user("10001").addProperty("vip", true);
        PersonalInfoActivity a = open("10002");
        assertEquals("Ava", a.binding.tvNickname.getText().toString());
        assertEquals("Online", a.binding.tvState.getText().toString());
        assertEquals(2, a.giftAdapter.getItemCount());
        // Photo 0 shows no lock and photo 1 shows one. Later, an unlock record flips the second
        // case.
        assertEquals(View.GONE, shown(a.binding.rvPhotos, 0, R.id.iv_lock));
        assertEquals(View.VISIBLE, shown(a.binding.rvPhotos, 1, R.id.iv_lock));

        a.binding.btnSayHi.performClick();
        waitFor(() -> a.binding.btnChat.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, a.binding.btnSayHi.getVisibility());
        // Exactly one event, carrying the profile's id without the "u" prefix that the session id
        // below uses.
        assertEquals(List.of("10002"), saidHi);
        // The isEmpty check comes first because get(size - 1) on an empty list would throw.
        waitFor(() -> !RemotePeer.sent.isEmpty() && "u10002".equals(RemotePeer.sent.get(RemotePeer.sent.size() - 1).sessionId));
        assertEquals("Hi", RemotePeer.sent.get(RemotePeer.sent.size() - 1).getContent());

        a.binding.btnVideo.performClick();
        Intent call = next(a);
        assertEquals(AgoraVideoActivity.class.getName(), call.getComponent().getClassName());
        assertTrue(call.getStringExtra("peer").contains("u10002"));
        // Integer division: 100 / 60 is 1, times 60 gives 60. The int is widened to compare with
        // the long extra.
        assertEquals(100 / 60 * 60, call.getLongExtra("duration", -1));
    }

    /** Busy and offline states, an unlocked user's photos all sharp, an earlier hi, and a hi said elsewhere. */
    @Test
    public void profileStatesFollowTheServer() throws Exception {
        PersonalInfoActivity busy = open("10003");
        assertEquals("Busy", busy.binding.tvState.getText().toString());
        assertEquals(View.VISIBLE, busy.binding.btnSayHi.getVisibility());
        // Asserted right after post with no wait, so the profile must switch its buttons while the
        // event is being posted. The test's own onSayHi also records "10003".
        EventBus.getDefault().post(new SayHiEvent("10003"));
        assertEquals(View.VISIBLE, busy.binding.btnChat.getVisibility());
        assertEquals(View.GONE, busy.binding.btnSayHi.getVisibility());

        // Both records are seeded before open, so the profile's first load already sees them. Keys
        // are written as "from>to".
        server.unlocks.put("u10001>4001", "unlock1");
        server.hi.add("u10001>u10004");
        PersonalInfoActivity a = open("10004");
        // For 10004 the whole state row is hidden rather than showing a text.
        assertEquals(View.GONE, a.binding.llState.getVisibility());
        assertEquals(View.GONE, shown(a.binding.rvPhotos, 1, R.id.iv_lock));
        assertEquals(View.VISIBLE, shown(a.binding.rvVideos, 0, R.id.iv_play));
        assertEquals(View.VISIBLE, a.binding.btnChat.getVisibility());
        assertEquals(View.GONE, a.binding.btnSayHi.getVisibility());
    }

    /** Say-hi errors: 14 opens the pay popup (VIP from it with source 1), 27 shows nothing, others toast. */
    @Test
    public void sayHiErrors() throws Exception {
        // Seeds three earlier hellos from 10001. With them in place, the click below ends in the
        // pay popup instead of a chat button.
        for (String peer : new String[]{"u10003", "u10004", "u10005"}) {
            server.hi.add("u10001>" + peer);
        }
        PersonalInfoActivity a = open("10002");
        a.binding.btnSayHi.performClick();
        waitFor(() -> a.payPopup.isShowing());
        assertEquals("user_hi", PaySource.Holder.INSTANCE.scene);
        assertEquals(View.GONE, a.binding.loading.getVisibility());
        assertEquals(View.VISIBLE, a.binding.btnSayHi.getVisibility());
        a.payPopup.getContentView().findViewById(R.id.tv_pay_vip).performClick();
        Intent vip = next(a);
        assertEquals(VipActivity.class.getName(), vip.getComponent().getClassName());
        assertEquals("1", vip.getStringExtra("source"));
        assertFalse(a.payPopup.isShowing());

        // Feeds error code 27 straight to the callback with no network, to check that this code
        // shows neither the popup nor a toast.
        new SayHiCallback(a, "10002").onError(27, "");
        assertFalse(a.payPopup.isShowing());
        // No toast has been shown in this test yet, so null means code 27 produced none.
        assertEquals(null, ShadowToast.getTextOfLatestToast());

        // With the server gone the request fails, so the next click ends in the generic failure
        // toast once loading hides.
        server.stop();
        a.binding.btnSayHi.performClick();
        waitFor(() -> a.binding.loading.getVisibility() == View.GONE);
        assertEquals("Saying hi failed", ShadowToast.getTextOfLatestToast());
    }

    /** Call check: not VIP opens VIP (type 2, source 3), VIP short of diamonds opens diamonds (type 1), else the voice screen. */
    @Test
    public void callCheckTypes() throws Exception {
        PersonalInfoActivity a = open("10002");
        // User 10001 starts without VIP here, so the video button leads to the VIP screen with
        // source "3".
        a.binding.btnVideo.performClick();
        Intent vip = next(a);
        assertEquals(VipActivity.class.getName(), vip.getComponent().getClassName());
        assertEquals("3", vip.getStringExtra("source"));
        assertEquals("user_video_call", PaySource.Holder.INSTANCE.scene);

        // The server record changes after the profile has opened, and the next click sees the
        // change. So the check reads the server on each click rather than using userInfo.
        server.user("10001").addProperty("vip", true);
        server.user("10001").addProperty("diamonds", 10);
        a.binding.btnVoice.performClick();
        assertEquals(DiamondsActivity.class.getName(), next(a).getComponent().getClassName());

        server.user("10001").addProperty("diamonds", 100);
        a.binding.btnVoice.performClick();
        Intent call = next(a);
        assertEquals(AgoraAudioActivity.class.getName(), call.getComponent().getClassName());
        // 100 / 30 truncates to 3, times 60 gives 180.
        assertEquals(100 / 30 * 60, call.getLongExtra("duration", -1));
    }

    /** H2: the first three on the podium, the rest numbered from 4; the rule popup closes with its icon. */
    @Test
    public void rankListsTheServersRanking() throws Exception {
        // deepCopy lets the new entry be edited without changing user 10005. With starNum 100 it
        // ranks last.
        JsonObject fifth = server.user("10005").deepCopy();
        fifth.addProperty("userId", "10006");
        fifth.addProperty("nickname", "Eli");
        fifth.addProperty("starNum", 100);
        server.people.add(fifth);
        RankActivity.start(host);
        RankActivity a = Robolectric.buildActivity(RankActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        // Two rows below the podium mean the list holds five people, three of them on the podium.
        waitFor(() -> a.adapter.getItemCount() == 2);
        assertEquals("1. Lucia ★7400", text(a.getWindow().getDecorView(), R.id.tv_top1));
        assertEquals("3. Sofia ★3100", text(a.getWindow().getDecorView(), R.id.tv_top3));
        RecyclerView list = a.findViewById(R.id.rv_rank);
        // Idling lets the RecyclerView bind its rows before the view holders are looked up.
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < 2; i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            assertEquals(String.valueOf(4 + i), text(row, R.id.tv_orderNum));
            assertEquals(i == 0 ? "Noah" : "Eli", text(row, R.id.tv_userName));
        }

        a.findViewById(R.id.iv_rank_rule).performClick();
        assertTrue(RankActivity.getRankPopup(a).isShowing());
        RankActivity.getRankPopup(a).getContentView().findViewById(R.id.iv_rankPopClose).performClick();
        assertFalse(RankActivity.getRankPopup(a).isShowing());
    }

    /** H3: opens at the given picture, loads it full size in place of the progress, and a swipe reports the page. */
    @Test
    public void imageReviewShowsAndSwipes() throws Exception {
        // Both pictures are served by the stub server, and the screen opens at index 1, the second
        // one.
        ArrayList<String> urls = new ArrayList<>(List.of(server.base + "/media/photo_2001.png", server.base + "/media/photo_2002.png"));
        ImageReviewActivity.start(host, urls, 1);
        ImageReviewActivity a = Robolectric.buildActivity(ImageReviewActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        // The indicator is one-based: index 1 of 2 reads "2/2".
        assertEquals("2/2", text(a.getWindow().getDecorView(), R.id.tv_indicator));
        ViewPager2 pager = a.findViewById(R.id.vp_images);
        // ViewPager2 keeps its pages in an internal RecyclerView, its first child.
        RecyclerView pages = (RecyclerView) pager.getChildAt(0);
        // The holder may not exist yet, so the null check must come first.
        waitFor(() -> pages.findViewHolderForAdapterPosition(1) != null
                && pages.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.progress).getVisibility() == View.GONE);
        View page = pages.findViewHolderForAdapterPosition(1).itemView;
        assertEquals(View.VISIBLE, page.findViewById(R.id.iv_img).getVisibility());

        pager.beginFakeDrag();
        // A positive offset drags the content right, toward the previous page. At 80% of the
        // width, past halfway, ending the drag settles on page 0.
        pager.fakeDragBy(pager.getWidth() * 0.8f);
        pager.endFakeDrag();
        waitFor(() -> a.position == 0);
        assertEquals("1/2", text(a.getWindow().getDecorView(), R.id.tv_indicator));
    }
}
