/*
 * Sets up process-wide state when the application starts. It reads app_settings.json, then fills
 * the singleton holders with the server URL and the signed-in account, initializes the IM and RTC
 * clients, and registers the listeners for incoming messages, call signalling and custom
 * notifications. The order matters: the contexts are stored first, and the IM client is
 * initialized before any of its services are requested.
 */
package com.allatix.app.android;

import android.app.Application;
import android.app.NotificationManager;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.milero.michat.achat.ui.ui.RobotAVActivity;
import com.milero.michat.achat.ui.ui.RobotAutoPlayAVActivity;
import com.milero.michat.agoras.rtm.AgoraCallInstance;
import com.milero.michat.agoras.rtm.AgoraRTCCallImpl;
import com.milero.michat.agoras.ui.AgoraAudioActivity;
import com.milero.michat.agoras.ui.AgoraVideoActivity;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.avsignalling.SignallingServiceObserver;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;

import h.l.a.n.rtc.RtcVideoConfig;
import io.agora.rtc.RtcEngine;

import java.io.File;

import java.io.InputStreamReader;
import java.util.Arrays;

import app.chat.core.api.AccountManager;
import app.chat.core.bean.UserBean;
import app.chat.core.common.account.SessionHolder;
import app.chat.core.repository.UserCache;
import app.chat.main.net.NetworkHelper;
import app.common.core.runtime.AppGlobals;
import app.common.util.HttpManager;
import app.data.AccountStore;
import app.data.DownloaderProvider;
import app.incoming.CallMessageMonitor;
import app.incoming.CustomNotificationObserver;
import app.incoming.DownloadCache;
import app.media.base.common.storage.FileCacheProvider;
import app.event.CallbackHub;
import app.event.PermissionHandler;

/**
 * The start: sets up once what the app's code reads, from the settings file res/raw/app_settings.json
 * (server address and the one local signed-in account).
 */
public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // The contexts are stored before anything else, because StringUtil and ToastHelper read
        // these holders.
        app.core.base.DensityUtil.Holder.context = this;
        app.chat.core.common.base.util.DensityUtil.appContext = this;
        AppGlobals.instance.application.context = this;

        Gson gson = new Gson();
        // A key missing from the file makes get return null, and the following call throws during
        // startup.
        JsonObject settings = gson.fromJson(new InputStreamReader(getResources().openRawResource(R.raw.app_settings)), JsonObject.class);
        HttpManager.getInstance().baseUrl = settings.get("serverUrl").getAsString();
        UserBean me = gson.fromJson(settings.get("account"), UserBean.class);
        // The same account goes into several holders, which must stay consistent; changing the
        // account means changing every one of these lines.
        AccountStore.Holder.instance.account = new AccountStore.Account(me.accountId);
        // uuid must be decimal integer text, or parseInt throws a NumberFormatException at
        // startup.
        SessionHolder.instance.session = new SessionHolder.Session(new SessionHolder.User(Integer.parseInt(me.uuid), me.accountId));
        chat.message.main.im.session.SessionHolder.INSTANCE.user = new chat.message.main.im.session.SessionHolder.User(me.accountId);
        AccountManager.Holder.INSTANCE.userStore = new AccountManager.UserStore(new AccountManager.User(me.accountId, Integer.parseInt(me.uuid)));
        UserCache.Holder.INSTANCE.userStore = new UserCache.UserStore(me);
        // Must run before the getService calls below.
        NIMClient.init(this, me.accountId);
        CallbackHub.DispatcherHolder.instance.handler = new PermissionHandler();

        // The same cacheDir/video folder that PreloadManager uses for card videos.
        DownloaderProvider.Holder.downloader = new DownloaderProvider.Downloader(new File(getCacheDir(), "video"));
        NetworkHelper.Holder.instance.fileCacheProvider = new FileCacheProvider();
        AgoraCallInstance.Holder.instance.notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        AgoraRTCCallImpl rtc = AgoraRTCCallImpl.getInstance();
        rtc.encoderConfig = new RtcVideoConfig();
        // The engine is created with the instance's own event handler, so RTC callbacks reach that
        // instance.
        rtc.rtcEngine = RtcEngine.create(this, settings.get("rtcAppId").getAsString(), rtc.rtcEventHandler);
        // true registers the observer; false would unregister it.
        NIMClient.getService(SignallingServiceObserver.class).observeOnlineNotification(rtc.channelEventObserver, true);

        CallMessageMonitor monitor = CallMessageMonitor.TrackerHolder.instance;
        // Activities the monitor treats as call screens.
        monitor.callClasses.addAll(Arrays.asList(AgoraAudioActivity.class, AgoraVideoActivity.class, RobotAutoPlayAVActivity.class, RobotAVActivity.class));
        // Lifecycle callbacks let the monitor track which of those screens is in front.
        registerActivityLifecycleCallbacks(monitor);
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(monitor.messageObserver, true);
        // Custom notifications go to an observer that shares the download cache.
        CustomNotificationObserver prefetch = new CustomNotificationObserver();
        prefetch.cache = DownloadCache.CacheHolder.instance;
        NIMClient.getService(MsgServiceObserve.class).observeCustomNotification(prefetch, true);
    }
}
