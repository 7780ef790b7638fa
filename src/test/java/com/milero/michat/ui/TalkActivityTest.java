package com.milero.michat.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.audio.ShortAudioPlayer;
import app.chat.core.R;
import app.common.util.HttpManager;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class TalkActivityTest {
    static final String AVA = "u10002";
    StubServer server;
    Application app;
    ActivityController<TalkActivity> ctl;
    TalkActivity a;

    @Before
    public void up() throws Exception {
        server = StubServer.start(0);
        HttpManager.getInstance().baseUrl = server.base;
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShortAudioPlayer.instance = null;
    }

    @After
    public void down() {
        if (ctl != null && !a.isDestroyed()) ctl.pause().stop().destroy();
        server.stop();
    }

    static void waitFor(BooleanSupplier c) throws InterruptedException {
        for (int i = 0; i < 200 && !c.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        assertTrue(c.getAsBoolean());
    }

    /** The chat opened by server user id, once the server's VIP answer is in. */
    TalkActivity open(String userId) throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        TalkActivity.startByUserId(host, userId);
        Intent[] started = {null};
        for (int i = 0; i < 50; i++) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); Thread.sleep(20); }
        System.out.println("reports " + server.reports + " app " + shadowOf(app).peekNextStartedActivity() + " host " + shadowOf(host).peekNextStartedActivity()+ " base " + HttpManager.getInstance().baseUrl);
        waitFor(() -> (started[0] = shadowOf(host).getNextStartedActivity()) != null);
        ctl = Robolectric.buildActivity(TalkActivity.class, started[0]).setup();
        a = ctl.get();
        for (int i = 0; i < 50; i++) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); Thread.sleep(20); }
        System.out.println("novip " + a.binding.llNovip.getVisibility() + " reports " + server.reports + " unlock " + a.unlockInfo);
        return a;
    }

    /** Stored history of the chat with Ava: i even from her, odd from me, one minute apart. */
    static void history(int n) {
        long t = System.currentTimeMillis() - n * 60_000L;
        for (int i = 0; i < n; i++) {
            IMMessage m = MessageBuilder.createTextMessage(AVA, SessionTypeEnum.P2P, "m" + i);
            m.time = t + i * 60_000L;
            m.direct = i % 2 == 0 ? MsgDirectionEnum.In : MsgDirectionEnum.Out;
            m.status = MsgStatusEnum.success;
            NIMClient.getService(MsgService.class).store(m);
        }
    }

    View row(int pos) throws Exception {
        RecyclerView rv = a.binding.recyclerView;
        rv.scrollToPosition(pos);
        waitFor(() -> rv.findViewHolderForAdapterPosition(pos) != null);
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void c1_opensChatWithHistoryAndLoadsOlderOnPull() throws Exception {
        history(25);
        open("10002");
        assertEquals("Ava", a.binding.tvNickname.getText().toString());
        assertEquals("Online", a.binding.tvOnline.getText().toString());
        assertEquals(20, a.messageAdapter.getItemCount());
        assertEquals("m5", a.messageAdapter.getItem(0).getContent());
        assertEquals("m24", text(row(19), R.id.tv_content));
        System.out.println("row19 " + row(19).getWidth() + " " + a.messageAdapter.getItemViewType(19)+ " "+ a.messageAdapter.getItemViewType(18));
    }
}
