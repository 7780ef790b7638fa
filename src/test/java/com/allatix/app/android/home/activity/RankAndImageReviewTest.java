package com.allatix.app.android.home.activity;

import static com.allatix.app.android.home.activity.PersonalInfoActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.allatix.app.android.R;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.common.util.HttpManager;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class RankAndImageReviewTest {
    StubServer server;
    Activity host;

    @Before
    public void up() throws Exception {
        server = StubServer.start(0);
        HttpManager.getInstance().baseUrl = server.base;
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void down() {
        server.stop();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** H2: the first three on the podium, the rest numbered from 4; the rule popup closes with its icon. */
    @Test
    public void rankListsTheServersRanking() throws Exception {
        JsonObject fifth = server.user("10005").deepCopy();
        fifth.addProperty("userId", "10006");
        fifth.addProperty("nickname", "Eli");
        fifth.addProperty("starNum", 100);
        server.people.add(fifth);
        RankActivity.start(host);
        RankActivity a = Robolectric.buildActivity(RankActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        waitFor(() -> a.adapter.getItemCount() == 2);
        assertEquals("1. Lucia ★7400", text(a.getWindow().getDecorView(), R.id.tv_top1));
        assertEquals("3. Sofia ★3100", text(a.getWindow().getDecorView(), R.id.tv_top3));
        RecyclerView list = a.findViewById(R.id.rv_rank);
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
        ArrayList<String> urls = new ArrayList<>(List.of(server.base + "/media/photo_2001.png", server.base + "/media/photo_2002.png"));
        ImageReviewActivity.start(host, urls, 1);
        ImageReviewActivity a = Robolectric.buildActivity(ImageReviewActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        assertEquals("2/2", text(a.getWindow().getDecorView(), R.id.tv_indicator));
        ViewPager2 pager = a.findViewById(R.id.vp_images);
        RecyclerView pages = (RecyclerView) pager.getChildAt(0);
        waitFor(() -> pages.findViewHolderForAdapterPosition(1) != null
                && pages.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.progress).getVisibility() == View.GONE);
        View page = pages.findViewHolderForAdapterPosition(1).itemView;
        assertEquals(View.VISIBLE, page.findViewById(R.id.iv_img).getVisibility());

        pager.beginFakeDrag();
        pager.fakeDragBy(pager.getWidth() * 0.8f);
        pager.endFakeDrag();
        waitFor(() -> a.position == 0);
        assertEquals("1/2", text(a.getWindow().getDecorView(), R.id.tv_indicator));
    }
}
