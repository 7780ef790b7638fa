/*
 * Drives whole call lifecycles on the Robolectric main looper by placing a call from the audio
 * screen or injecting an invite through RemotePeer, then playing the peer's side with accept,
 * reject, cancel and RTC join or offline events. Results are read back from three places: the
 * static AgoraRTCCallImpl.status, the signals and messages RemotePeer recorded, and the screens'
 * views and finishing flags. Each test starts its own stub HTTP server and begins and ends with
 * the shared call singleton forced back to idle. Every screen a test opens is kept so the teardown
 * can destroy it.
 */
package com.milero.michat.agoras.rtm;

import static com.allatix.app.android.MainLooper.idle;
import static com.allatix.app.android.MainLooper.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.allatix.app.android.R;
import com.milero.michat.agoras.ui.AgoraAudioActivity;
import com.milero.michat.agoras.ui.AgoraVideoActivity;
import com.netease.nimlib.sdk.RemotePeer;
import com.netease.nimlib.sdk.avsignalling.constant.ChannelStatus;
import com.netease.nimlib.sdk.avsignalling.constant.ChannelType;
import com.netease.nimlib.sdk.avsignalling.model.ChannelBaseInfo;
import com.netease.nimlib.sdk.msg.attachment.NetCallAttachment;

import java.io.IOException;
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
import org.robolectric.shadows.ShadowToast;

import app.chat.core.bean.UserBean;
import app.common.util.HttpManager;
import h.l.a.n.rtc.JoinChannelRequestCallback;
import io.agora.rtc.RtcEngine;
import stubserver.StubServer;

/** K1-K3: calls placed from the call screen and answered from the peer's invite, through the IM and RTC stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class CallFlowTest {
    /**
     * Custom info attached to every injected invite; k2 expects the callee's RTC engine to join
     * the channel named "rtc-x" here.
     */
    static final String INVITE = "{\"callType\":0,\"channelName\":\"rtc-x\",\"callRtcType\":1}";
    StubServer server;
    Application app = RuntimeEnvironment.getApplication();
    /**
     * getInstance hands every test the same object, so its fields survive from one test to the
     * next unless toIdle clears them.
     */
    AgoraRTCCallImpl rtc = AgoraRTCCallImpl.getInstance();
    /**
     * Filled by open(); a test that runs several calls in a row, such as outgoingCallOutcomes,
     * leaves all of its screens here for down().
     */
    List<ActivityController<? extends AgoraAudioActivity>> screens = new ArrayList<>();

    @Before
    public void up() throws Exception {
        // Port 0 lets the server take any free port, so HttpManager must be pointed at the
        // resulting base URL before any screen makes a request.
        server = StubServer.start(0);
        HttpManager.getInstance().baseUrl = server.base;
        toIdle();
    }

    @After
    public void down() {
        // Screens go down first, then the call state is reset, and the server stops last.
        for (ActivityController<?> c : screens) c.pause().stop().destroy();
        toIdle();
        server.stop();
    }

    /** The singleton back to idle: no call, no RTC channel, no timer. */
    void toIdle() {
        // Cancelling first keeps a timeout scheduled by an earlier call (the timeout tests advance
        // the clock 31 s) from firing after the reset.
        if (rtc.timeoutTimer != null) rtc.timeoutTimer.cancel();
        rtc.rtcEngine.leaveChannel();
        rtc.resetState();
        // Cleared on top of resetState because tests compare channelId with recorded signals, and
        // a stale id would match an earlier call.
        rtc.channelId = null;
        rtc.userAccepted = false;
        // The holder's state is shared with other screens; TalkActivityTest sets its inCall flag
        // directly.
        AgoraCallInstance.Holder.instance.reset();
    }

    /**
     * Scans the recorded signals from the newest backwards and returns the latest one with this
     * action, or null if there is none; nothing here clears the list, so in a multi-call test the
     * match is the current call's.
     */
    RemotePeer.Signal last(String action) {
        for (int i = RemotePeer.signals.size() - 1; i >= 0; i--) {
            if (RemotePeer.signals.get(i).action.equals(action)) return RemotePeer.signals.get(i);
        }
        return null;
    }

    /** The call record last sent to the peer. */
    NetCallAttachment record() {
        // Same newest-first scan over sent messages, skipping those whose attachment is not a
        // NetCallAttachment.
        for (int i = RemotePeer.sent.size() - 1; i >= 0; i--) {
            if (RemotePeer.sent.get(i).getAttachment() instanceof NetCallAttachment) return (NetCallAttachment) RemotePeer.sent.get(i).getAttachment();
        }
        return null;
    }

    /**
     * Starts the call screen for peer account u10002, opens the intent the app queued, and waits
     * until the singleton has cached the outgoing invite, so callers can read last("invite")
     * immediately.
     */
    AgoraAudioActivity placeCall() throws Exception {
        UserBean ava = new UserBean();
        ava.uuid = "10002";
        ava.accountId = "u10002";
        AgoraAudioActivity.startCall(app, ava, "call1", 60);
        AgoraAudioActivity a = open(AgoraAudioActivity.class, shadowOf(app).getNextStartedActivity());
        waitFor(() -> rtc.inviteCache.invite != null);
        return a;
    }

    AgoraAudioActivity incoming(ChannelType type) {
        // The invite comes from account u10002; idle() then runs the main-looper work it posts,
        // after which status must already be 1.
        RemotePeer.invite("u10002", type, INVITE);
        idle();
        assertEquals(1, AgoraRTCCallImpl.status);
        Intent screen = shadowOf(app).getNextStartedActivity();
        // A video invite must start AgoraVideoActivity and any other type the audio screen; both
        // fit the same variable, since AgoraVideoActivity is a subclass of AgoraAudioActivity.
        Class<? extends AgoraAudioActivity> cls = type == ChannelType.AUDIO ? AgoraAudioActivity.class : AgoraVideoActivity.class;
        assertEquals(cls.getName(), screen.getComponent().getClassName());
        return open(cls, screen);
    }

    AgoraAudioActivity open(Class<? extends AgoraAudioActivity> cls, Intent screen) {
        // setup() drives the activity through create, start and resume before it is returned.
        screens.add(Robolectric.buildActivity(cls, screen).setup());
        return screens.get(screens.size() - 1).get();
    }

    /**
     * Idles first so posted end-of-call work runs, then checks status 0, the newest call record's
     * status, and that the screen is finishing. Across the tests the record status is 1 after an
     * answered call ends, 2 after the caller cancels, 3 after a plain reject, 4 after a timeout
     * and 5 after a busy reject.
     */
    void assertEnded(AgoraAudioActivity screen, int recordStatus) {
        idle();
        assertEquals(0, AgoraRTCCallImpl.status);
        assertEquals(recordStatus, record().status);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void k1PlacedCallIsAnsweredAndGoesUp() throws Exception {
        AgoraAudioActivity a = placeCall();
        assertEquals(2, AgoraRTCCallImpl.status);
        // The caller's join signal carries rtc.channelId, the signalling channel; the RTC side
        // later uses rtc.channelName.
        assertEquals(rtc.channelId, last("join").channelId);
        RemotePeer.Signal invite = last("invite");
        assertEquals("u10002", invite.account);
        // The peer's name is filled in asynchronously from the stub server, so this waits instead
        // of asserting.
        waitFor(() -> "Ava".contentEquals(a.binding.nameView.getText()));

        RemotePeer.accept(invite.requestId, null);
        waitFor(() -> rtc.channelName.equals(rtc.rtcEngine.channel));
        // The accept alone only brings the engine into the channel; status 3 and the hang-up
        // button follow the remote user's join.
        RtcEngine.remoteUserJoined(10002);
        idle();
        assertEquals(3, AgoraRTCCallImpl.status);
        assertEquals(View.VISIBLE, a.findViewById(R.id.call_hangup).getVisibility());
    }

    @Test
    public void k2IncomingVideoCallIsAcceptedThenThePeerLeaves() throws Exception {
        // The local account u10001 is made VIP on the server before the invite arrives, so
        // anything the screen fetches when it opens sees the flag.
        server.user("u10001").addProperty("vip", true);
        AgoraVideoActivity v = (AgoraVideoActivity) incoming(ChannelType.VIDEO);
        waitFor(() -> "Ava".contentEquals(v.binding.nickNameBottom.getText()));
        assertEquals("60/min", v.binding.durationView.getText().toString());

        v.findViewById(R.id.call_accept).performClick();
        // The callee joins the channel named in the invite's custom info, and the accept signal
        // goes to the inviter's account.
        waitFor(() -> "rtc-x".equals(rtc.rtcEngine.channel));
        assertEquals("u10002", last("accept").account);
        RtcEngine.remoteUserJoined(10002);
        idle();
        assertEquals(3, AgoraRTCCallImpl.status);
        assertEquals(View.VISIBLE, v.binding.topBar.getVisibility());

        // The peer dropping out (reason 0) ends the call like a hang-up: record status 1 and a
        // leave signal.
        RtcEngine.remoteUserOffline(10002, 0);
        assertEnded(v, 1);
        assertNotNull(last("leave"));
    }

    @Test
    public void k3HangUpEndsTheCall() throws Exception {
        AgoraAudioActivity a = placeCall();
        RemotePeer.accept(last("invite").requestId, null);
        waitFor(() -> rtc.rtcEngine.channel != null);
        RtcEngine.remoteUserJoined(10002);
        // Advances the main-looper clock 5 s while connected; that span is what the call record
        // reports as its duration (5, within 1).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // Captured before hanging up because it is compared with the close signal after the call
        // has ended.
        String channel = rtc.channelId;

        a.findViewById(R.id.call_hangup).performClick();
        assertEnded(a, 1);
        assertNull(rtc.rtcEngine.channel);
        assertEquals(channel, last("close").channelId);
        assertEquals(5, record().durations.get(0).duration, 1);
        assertEquals("Call ended", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void outgoingCallOutcomes() throws Exception {
        AgoraAudioActivity a = placeCall();
        RemotePeer.reject(last("invite").requestId, null);
        assertEnded(a, 3);

        a = placeCall();
        // A reject whose custom info has a "busy" key is recorded as 5 rather than the plain
        // reject's 3.
        RemotePeer.reject(last("invite").requestId, "{\"busy\":\"i_am_busy\",\"callRtcType\":1}");
        assertEnded(a, 5);

        a = placeCall();
        a.findViewById(R.id.call_hangup).performClick();
        // Hanging up before any answer cancels the invite with its own request id and records 2.
        assertEnded(a, 2);
        assertEquals(last("invite").requestId, last("cancel").requestId);

        a = placeCall();
        // With no answer, 31 s of looper time is enough for the outgoing timeout to end the call
        // with record status 4.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertEnded(a, 4);

        // an exception from joining the signalling channel ends the call at once
        a = placeCall();
        String channel = rtc.channelId;
        // The callback is built here and its onException called directly, with a ChannelBaseInfo
        // for the current signalling channel, so the failure path runs without a real join error.
        new JoinChannelRequestCallback(rtc, 10001, 10002, 0, ChannelType.AUDIO, "u10002", "u10001", null, null, null,
                new ChannelBaseInfo(channel, ChannelType.AUDIO, ChannelStatus.NORMAL)).onException(new IOException("no route"));
        idle();
        assertEquals(0, AgoraRTCCallImpl.status);
        assertEquals(channel, last("close").channelId);
        assertTrue(a.isFinishing());

        // answered, but no RTC token can be had: the call is hung up, and the cancel finds the invite taken
        AgoraAudioActivity b = placeCall();
        // With the server down, the token request made after the accept fails, so the answered
        // call is torn down.
        server.stop();
        RemotePeer.accept(last("invite").requestId, null);
        waitFor(b::isFinishing);
        idle();
        assertEquals(0, AgoraRTCCallImpl.status);
        assertEquals(last("invite").requestId, last("cancel").requestId);
        assertEquals(last("invite").channelId, last("close").channelId);
        // A new server on a new port replaces the stopped one so down() has a running server to
        // stop.
        server = StubServer.start(0);
        HttpManager.getInstance().baseUrl = server.base;
    }

    @Test
    public void busyRejectHangupCheckAndIncomingTimeout() throws Exception {
        AgoraAudioActivity a = incoming(ChannelType.AUDIO);
        String channel = rtc.channelId;
        // callSource holds the incoming invite's request id; the later timeout reject is matched
        // against it.
        String request = a.callSource;
        // A second invite from account u10003 while the first is still ringing is rejected with
        // busy custom info and leaves the current call, its channel and the screens unchanged.
        RemotePeer.invite("u10003", ChannelType.AUDIO, INVITE);
        idle();
        RemotePeer.Signal busy = last("reject");
        assertEquals("u10003", busy.account);
        assertTrue(busy.customInfo.contains("i_am_busy") && busy.customInfo.contains("callRtcType"));
        assertEquals(1, AgoraRTCCallImpl.status);
        assertEquals(channel, rtc.channelId);
        assertNull(shadowOf(app).getNextStartedActivity());

        int signals = RemotePeer.signals.size();
        // A hang-up naming a channel other than the current one is ignored: status stays 1 and no
        // signal is sent.
        rtc.hangup("another channel", null);
        assertEquals(1, AgoraRTCCallImpl.status);
        assertEquals(signals, RemotePeer.signals.size());

        // 31 s without answering makes the callee reject the original invite itself and close its
        // screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertEquals(request, last("reject").requestId);
        assertEquals(0, AgoraRTCCallImpl.status);
        assertTrue(a.isFinishing());
    }

    @Test
    public void incomingDismissedNotificationRejectAndCancel() throws Exception {
        // in the background the invite also shows as a notification; dismissing it rejects
        AgoraAudioActivity a = incoming(ChannelType.AUDIO);
        // Sending the delete intent of notification 1025 acts as the user dismissing it, which
        // rejects the invite with its request id.
        shadowOf(app.getSystemService(NotificationManager.class)).getNotification(1025).deleteIntent.send();
        idle();
        assertEquals(a.callSource, last("reject").requestId);
        assertEquals(0, AgoraRTCCallImpl.status);

        a = incoming(ChannelType.AUDIO);
        a.findViewById(R.id.call_reject).performClick();
        idle();
        assertEquals(a.callSource, last("reject").requestId);
        assertEquals(0, AgoraRTCCallImpl.status);
        assertTrue(a.isFinishing());

        a = incoming(ChannelType.AUDIO);
        // The caller's cancel (null custom info) ends the call on the callee's side and closes the
        // screen.
        RemotePeer.cancel(a.callSource, null);
        idle();
        assertEquals(0, AgoraRTCCallImpl.status);
        assertTrue(a.isFinishing());
    }
}
