/*
 * Shared setup and helpers for chat-screen tests: each test starts a stub server, routes
 * HttpManager to it, grants audio, camera and storage permissions, and pauses the Choreographer
 * before any screen opens. Subclasses call open(), which stores the activity and its controller in
 * a and ctl for the other helpers and for the teardown. The helpers move the Robolectric
 * main-looper clock themselves, so posted UI work only runs inside waitFor, idle, row and open.
 */
package com.milero.michat.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.audio.ShortAudioPlayer;
import app.common.util.HttpManager;
import stubserver.StubServer;

/** The chat screen as the app opens it, against the stub server (peer Ava, u10002). */
@RunWith(RobolectricTestRunner.class)
public abstract class ChatScreen {
    public static final String AVA = "u10002";
    public StubServer server;
    public Application app;
    public ActivityController<TalkActivity> ctl;
    public TalkActivity a;

    @Before
    public void up() throws Exception {
        server = StubServer.start(0);
        HttpManager.getInstance().baseUrl = server.base;
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Cleared so no player held from an earlier test carries over.
        ShortAudioPlayer.instance = null;
        ShadowChoreographer.setPaused(true); // frames follow the clock: the chat's ring animation never ends
    }

    @After
    public void down() {
        // The destroyed check lets a test that tore down the current screen itself skip a second
        // teardown; a is only read once ctl is known to be set.
        if (ctl != null && !a.isDestroyed()) ctl.pause().stop().destroy();
        server.stop();
    }

    /**
     * Checks the condition before each step, up to 200 checks; each miss advances the looper clock
     * 20 ms and also sleeps 20 ms of real time so background work such as HTTP calls can finish,
     * giving about 4 s of each before the assertion fails.
     */
    public static void waitFor(BooleanSupplier c) throws InterruptedException {
        boolean ok = false;
        for (int i = 0; i < 200 && !(ok = c.getAsBoolean()); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        assertTrue(ok);
    }

    public static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Opens the chat with a server user (startByUserId from an activity) once the VIP answer is in. */
    public TalkActivity open(String userId) throws Exception {
        // A plain activity serves as the starter so the chat's intent can be read from its shadow.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        TalkActivity.startByUserId(host, userId);
        // A one-element array, because the lambda below cannot assign a local variable.
        Intent[] started = {null};
        waitFor(() -> (started[0] = shadowOf(host).getNextStartedActivity()) != null);
        return open(started[0]);
    }

    public TalkActivity open(Intent intent) throws Exception {
        ctl = Robolectric.buildActivity(TalkActivity.class, intent).setup();
        a = ctl.get();
        // The screen counts as loaded once the no-VIP bar is visible, so open() expects a non-VIP
        // account; tests that need VIP set the flag after opening.
        waitFor(() -> a.binding.llNovip.getVisibility() == View.VISIBLE);
        return a;
    }

    /** Puts a message of the chat with Ava in the IM store as history (in: from her). */
    public static IMMessage keep(IMMessage m, boolean in, long time) {
        // Direction, success status and time are set before storing so the message loads as
        // already-delivered history.
        m.direct = in ? MsgDirectionEnum.In : MsgDirectionEnum.Out;
        m.status = MsgStatusEnum.success;
        m.time = time;
        NIMClient.getService(MsgService.class).store(m);
        return m;
    }

    public View row(int pos) throws Exception {
        RecyclerView rv = a.binding.recyclerView;
        // The list only binds view holders near the visible range, so the row is scrolled in and
        // then waited for until layout binds it.
        rv.scrollToPosition(pos);
        waitFor(() -> rv.findViewHolderForAdapterPosition(pos) != null);
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    public static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    public static boolean shown(View row, int id) {
        return row.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Class name of the next screen the chat started. */
    public String started() {
        // Reading takes the intent off the shadow's queue, so each call returns the next screen
        // started, or null when none is left.
        Intent i = shadowOf(a).getNextStartedActivity();
        return i == null ? null : i.getComponent().getClassName();
    }
}
