/*
 * Robolectric tests that take incoming robot cover-video messages through to the robot call
 * screen, cover the download cache that prefetches those videos, and check the new-message sound
 * and vibration. Each test gets a fresh stub HTTP server, and its base URL is written into
 * HttpManager. The call state and the cache's maps are shared singletons, so up() resets them
 * before every test. Every robot screen built through open() is recorded so down() can destroy any
 * that a test left running. started() polls for the next launched intent, saved() names a video's
 * target file, and cover() builds the incoming message.
 */
package app.incoming;

import static com.allatix.app.android.MainLooper.idle;
import static com.allatix.app.android.MainLooper.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.Settings;

import com.allatix.app.android.mine.activity.DiamondsActivity;
import com.allatix.app.android.mine.activity.VipActivity;
import com.milero.michat.achat.ui.ui.AVRingPlayer;
import com.milero.michat.achat.ui.ui.MessagePlayer;
import com.milero.michat.achat.ui.ui.RobotAutoPlayAVActivity;
import com.netease.nimlib.sdk.RemotePeer;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import app.call.CallState;
import app.chat.main.model.event.HangUpEvent;
import app.common.util.HttpManager;
import app.data.DownloadListener;
import app.data.DownloaderProvider;
import chat.attachment.CoverVideoAttachment;
import chat.event.PlayEndEvent;
import stubserver.StubServer;

/** K4-K6: robot cover-video calls from incoming messages, video prefetch, the new-message sound. */
@RunWith(RobolectricTestRunner.class)
public class RobotCallTest {
    StubServer server;
    Application app = RuntimeEnvironment.getApplication();
    /**
     * Shared singleton instance. up() clears its flag and callback maps so downloads and waiters
     * from an earlier test do not leak into isDownloading() or pendingCallbacks.
     */
    DownloadCache cache = DownloadCache.CacheHolder.instance;
    ActivityController<Activity> host;
    /**
     * Every robot screen built by open(), kept so down() can tear down those a test did not
     * destroy itself.
     */
    List<ActivityController<RobotAutoPlayAVActivity>> screens = new ArrayList<>();

    @Before
    public void up() throws Exception {
        server = StubServer.start(0);
        HttpManager.getInstance().baseUrl = server.base;
        // A leftover true would hold new cover messages the way a running call does in the
        // held-messages test.
        CallState.Holder.instance.inCall = false;
        cache.downloadedFlags.clear();
        cache.pendingCallbacks.clear();
        // A plain resumed host activity. The held-messages test pauses and resumes it around each
        // robot screen.
        host = Robolectric.buildActivity(Activity.class).setup();
    }

    @After
    public void down() {
        // Screens already destroyed inside a test, such as the first one in the reject test, are
        // skipped.
        for (ActivityController<?> c : screens) if (!c.get().isDestroyed()) c.pause().stop().destroy();
        CallState.Holder.instance.inCall = false;
        server.stop();
    }

    Intent started() throws InterruptedException {
        // The one-slot array lets the lambda keep the intent it found, because a lambda can only
        // capture effectively final locals.
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        return next[0];
    }

    String url(String id) {
        return server.base + "/media/" + id + ".mp4";
    }

    /**
     * Only the parent directories are created, not the file. Tests write it themselves when the
     * video should already be cached.
     */
    File saved(String id) throws Exception {
        File f = new File(DownloaderProvider.Holder.downloader.getSaveDir(), id);
        f.getParentFile().mkdirs();
        return f;
    }

    /**
     * Sent as a P2P message from "u10002". The URL points at the stub server, so id "v1" gives
     * base + "/media/v1.mp4".
     */
    IMMessage cover(String id) {
        CoverVideoAttachment a = new CoverVideoAttachment();
        a.videoId = id;
        a.videoUrl = url(id);
        a.duration = 15;
        return MessageBuilder.createCustomMessage("u10002", SessionTypeEnum.P2P, a);
    }

    /**
     * Reads the video id back from the message the screen intent carries under "strategy_msg".
     */
    static String videoOf(Intent screen) {
        return ((CoverVideoAttachment) ((IMMessage) screen.getSerializableExtra("strategy_msg")).getAttachment()).videoId;
    }

    /**
     * The source the screen plays: the saved file path when the video is cached, otherwise the
     * attachment URL, as the fallback test shows.
     */
    static String playing(Intent screen) {
        return screen.getStringExtra(RobotAutoPlayAVActivity.ROBOT_VIDEO_URL_KEY);
    }

    /**
     * ShadowMediaPlayer prepares only sources with registered media info; this one is a 15000 ms
     * clip with no preparation delay.
     */
    static void playable(DataSource media) {
        ShadowMediaPlayer.addMediaInfo(media, new ShadowMediaPlayer.MediaInfo(15000, 0));
    }

    ActivityController<RobotAutoPlayAVActivity> open(Intent screen) {
        // setup() takes the screen through create, start and resume before it is recorded for
        // down().
        screens.add(Robolectric.buildActivity(RobotAutoPlayAVActivity.class, screen).setup());
        return screens.get(screens.size() - 1);
    }

    @Test
    public void k4CoverVideoOpensTheRobotCallScreen() throws Exception {
        File video = saved("v1");
        // A one-byte file is enough to count as downloaded. It is written before the message
        // arrives so the screen plays the local path.
        Files.write(video.toPath(), new byte[]{1});
        playable(DataSource.toDataSource(video.getAbsolutePath()));
        // The default ringtone URI is registered as well, so the ring player can prepare and reach
        // STARTED.
        playable(DataSource.toDataSource(app, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE)));
        RemotePeer.receive(cover("v1"));
        Intent screen = started();
        assertEquals(RobotAutoPlayAVActivity.class.getName(), screen.getComponent().getClassName());
        RobotAutoPlayAVActivity r = open(screen).get();
        assertEquals("Ava", r.binding.tvName.getText().toString());
        assertEquals(video.getAbsolutePath(), r.url);
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(AVRingPlayer.getInstance().player).getState());

        // A hang-up for another channel must leave the screen open. Only a PlayEndEvent carrying
        // its own channelId finishes it and releases the ring player.
        EventBus.getDefault().post(new HangUpEvent("another channel"));
        idle();
        assertFalse(r.isFinishing());
        EventBus.getDefault().post(new PlayEndEvent(r.channelId));
        idle();
        assertTrue(r.isFinishing());
        assertNull(AVRingPlayer.getInstance().player);
    }

    @Test
    public void k5PrefetchNotificationDownloadsIntoTheSaveDirectory() throws Exception {
        // The 1002 notification carries videoUrl and videoID. After idle() the download is flagged
        // as running, and the flag clears once the file exists.
        RemotePeer.notify("u10002", "{\"id\":1002,\"data\":{\"videoUrl\":\"" + url("v5") + "\",\"videoID\":\"v5\"}}");
        idle();
        assertTrue(cache.isDownloading("v5"));
        File video = saved("v5");
        waitFor(video::exists);
        assertFalse(cache.isDownloading("v5"));
    }

    @Test
    public void k6MessageSoundPlaysOnceAndVibratesOnce() {
        Uri sound = Uri.parse("content://media/internal/audio/media/7");
        // The notification sound is set in system settings and registered as playable so
        // MessagePlayer can open it.
        Settings.System.putString(app.getContentResolver(), Settings.System.NOTIFICATION_SOUND, sound.toString());
        playable(DataSource.toDataSource(app, sound));
        // Clears the singleton so a player from an earlier test is not reused.
        MessagePlayer.instance = null;
        MessagePlayer player = MessagePlayer.instance();
        player.startPlayMessageSound(true);
        MediaPlayer mp = player.mediaPlayer;
        assertTrue(mp.isPlaying());
        assertFalse(mp.isLooping());
        // A second call while the sound is still playing keeps the same MediaPlayer instead of
        // creating another.
        player.startPlayMessageSound(true);
        assertSame(mp, player.mediaPlayer);
        // once it has played out, the next message gets a new player and the old one is released
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        player.startPlayMessageSound(true);
        assertNotSame(mp, player.mediaPlayer);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(mp).getState());
        mp = player.mediaPlayer;

        player.startPlayVibrate(true);
        // Pattern {0, 1000} means no delay and then one second of vibration. A repeat of -1 means
        // it is not repeated.
        assertArrayEquals(new long[]{0, 1000}, shadowOf(app.getSystemService(Vibrator.class)).getPattern());
        assertEquals(-1, shadowOf(app.getSystemService(Vibrator.class)).getRepeat());

        // stop() releases the current player and nulls the field.
        player.stop();
        assertNull(player.mediaPlayer);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(mp).getState());
    }

    @Test
    public void robotScreenRejectAndAcceptCheck() throws Exception {
        RemotePeer.receive(cover("v2"));
        Intent screen = started();
        // No file was written for v2, yet the intent already names the saved path rather than the
        // URL.
        assertEquals(saved("v2").getAbsolutePath(), playing(screen));
        playable(DataSource.toDataSource(playing(screen)));
        ActivityController<RobotAutoPlayAVActivity> c = open(screen);
        c.get().binding.ivReject.performClick();
        assertTrue(c.get().isFinishing());
        c.pause().stop().destroy();
        // Rejecting finishes the screen, and once it is destroyed the call state is no longer in a
        // call.
        assertFalse(CallState.Holder.instance.inCall);

        RobotAutoPlayAVActivity r = open(screen).get();
        // The same intent is reopened for accept. A non-VIP account is sent to VipActivity, and
        // after the stub server makes u10001 VIP with 0 diamonds, accept goes to DiamondsActivity.
        r.binding.ivAccept.performClick();
        assertEquals(VipActivity.class.getName(), started().getComponent().getClassName());
        assertTrue(r.isFinishing());

        server.user("u10001").addProperty("vip", true);
        server.user("u10001").addProperty("diamonds", 0);
        r = open(screen).get();
        r.binding.ivAccept.performClick();
        assertEquals(DiamondsActivity.class.getName(), started().getComponent().getClassName());
        assertTrue(r.isFinishing());
    }

    @Test
    public void waitsForARunningDownloadOrFallsBackToTheUrl() throws Exception {
        // A download for v3 is already running when the message arrives, so the screen waits for
        // it and gets the saved path.
        cache.download(url("v3"), "v3");
        RemotePeer.receive(cover("v3"));
        assertEquals(saved("v3").getAbsolutePath(), playing(started()));

        // The first screen was never opened or closed, so the call flag is cleared by hand before
        // the next message.
        CallState.Holder.instance.inCall = false;
        IMMessage missing = cover("v4");
        ((CoverVideoAttachment) missing.getAttachment()).videoUrl = server.base + "/media/none";
        RemotePeer.receive(missing);
        // /media/none fails to download, so the screen falls back to the URL and no callback for
        // v4 stays pending.
        assertEquals(server.base + "/media/none", playing(started()));
        assertTrue(cache.pendingCallbacks.get("v4").isEmpty());
    }

    @Test
    public void accountChangeDropsAndHeldMessagesComeBackAfterTheCall() throws Exception {
        IMMessage m = cover("v6");
        Intent intent = new Intent();
        // The listener is built for account "u20000", not u10001 used elsewhere. Its intent is
        // dropped, no screen starts and the call flag stays false.
        new AutoPlayCallListener("u20000", m, intent, "r", "u10002", "c", (CoverVideoAttachment) m.getAttachment()).onIntent(intent);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(CallState.Holder.instance.inCall);

        // All three videos are saved first so no screen waits on a download.
        for (String id : new String[]{"v6", "v7", "v8"}) Files.write(saved(id).toPath(), new byte[]{1});
        RemotePeer.receive(cover("v6"), cover("v7"));   // the second lookup answers while the first screen opens
        Intent screen = started();
        RemotePeer.receive(cover("v8"));                 // arrives while in the call
        // Gives the background lookups time to answer; the held v8 and the second message must not
        // start while the first call is on.
        Thread.sleep(1500);
        idle();
        assertNull(shadowOf(app).getNextStartedActivity());

        Set<String> shown = new HashSet<>();
        // Rejects each screen until v6, v7 and v8 have all been shown; each held message starts
        // only after the previous call ends. The set makes the order irrelevant.
        for (shown.add(videoOf(screen)); shown.size() < 3; shown.add(videoOf(screen = started()))) {
            // The host is paused while the robot screen is in front and resumed before the screen
            // is stopped, following the usual activity order.
            host.pause();
            ActivityController<RobotAutoPlayAVActivity> c = open(screen);
            c.get().binding.ivReject.performClick();
            c.pause();
            host.resume();
            c.stop().destroy();
        }
    }

    @Test
    public void downloadDedupeRetryAndDirectoryCheck() throws Exception {
        // downloads counts calls that reach the downloader. told counts success in slot 0 and
        // failure in slot 1.
        int[] downloads = {0}, told = {0, 0};
        // Replaces the shared downloader with a counting one that saves under cacheDir/video.
        DownloaderProvider.Holder.downloader = new DownloaderProvider.Downloader(new File(app.getCacheDir(), "video")) {
            @Override
            public void download(String url, DownloadListener listener) {
                downloads[0]++;
                super.download(url, listener);
            }
        };
        DownloadCache.DownloadCallback waiter = new DownloadCache.DownloadCallback() {
            public void onDownSuccess() { told[0]++; }
            public void onDownFail() { told[1]++; }
        };
        cache.addCallback("v9", this, waiter);
        cache.download(url("v9"), "v9");
        // The second request, made while the first is in flight, and the third, made after
        // success, both stay at one real download.
        cache.download(url("v9"), "v9");
        waitFor(() -> told[0] == 1);
        cache.download(url("v9"), "v9");
        assertEquals(1, downloads[0]);

        cache.addCallback("gone", this, waiter);
        // The failed download clears its flag, so the retry reaches the downloader again: 2 then 3
        // calls.
        cache.download(server.base + "/media/gone", "gone");
        waitFor(() -> told[1] == 1);
        assertFalse(cache.isDownloading("gone"));
        cache.download(server.base + "/media/gone", "gone");
        assertEquals(3, downloads[0]);

        // An id of "../v10" would leave the save directory. It is refused before the downloader,
        // so the count stays 3 and no file appears.
        cache.download(url("v9"), "../v10");
        assertEquals(3, downloads[0]);
        assertFalse(new File(app.getCacheDir(), "v10").exists());
    }
}
