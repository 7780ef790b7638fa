/*
 * Shows a full-screen incoming-call screen that plays a robot's video while a ring sounds, and
 * lets the user accept or reject. The static helpers StartMeNoFile and StartMeHasFile look up the
 * user by uid and choose a video source. StartMeNoFile uses a cached local file, or falls back to
 * the remote url if the download fails. onJump then writes the user JSON, url and length into the
 * caller's intent and hands it to a listener to launch. onCreate binds the views, registers for
 * hang-up events, reads the extras and starts playback; onDestroy undoes this. Accepting runs a
 * call check that may open the diamonds or VIP screen, and each outcome closes this screen.
 */
package com.milero.michat.achat.ui.ui;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dueeeke.videoplayer.player.VideoView;
import com.google.gson.Gson;
import com.milero.michat.agoras.rtm.AgoraCallInstance;
import com.allatix.app.android.mine.activity.DiamondsActivity;
import com.allatix.app.android.mine.activity.VipActivity;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import app.call.CallState;
import app.chat.main.ItemLayouts;
import app.chat.main.StringIds;
import app.chat.main.ViewIds;
import app.chat.main.databinding.RobotAutoPlayAvBinding;
import app.chat.main.live.robot.video.state.RobotVideoPlayGlobalValues;
import app.chat.main.model.UserBean;
import app.chat.main.model.call.CallResult;
import app.chat.main.model.event.HangUpAllEvent;
import app.chat.main.model.event.HangUpEvent;
import app.chat.main.net.DataCallback;
import app.chat.main.net.NetworkHelper;
import app.chat.main.net.call.CallCheckCallback;
import app.chat.main.net.call.CallChecker;
import app.chat.main.strategy.service.locator.ServiceLocator;
import app.chat.main.ui.BaseActivity;
import app.chat.main.util.Logger;
import app.incoming.DownloadCache;
import app.incoming.DownloadCache.DownloadCallback;
import app.media.base.common.storage.FileCacheProvider;
import app.media.base.common.vip.payment.source.VipSourceHolder;
import app.tools.android.util.toast.ToastHelper;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RobotAutoPlayAVActivity extends BaseActivity {

    /**
     * Log tag used by onJump.
     */
    public static String TAG = "RobotAVActivity";
    /**
     * Parses the user JSON extra back into a UserBean in initIntentData.
     */
    public final Gson gson = new Gson();

    public UserBean userBean;
    public String url = "";
    /**
     * Video length from the intent; it becomes 15 when the extra is absent.
     */
    public int length;
    /**
     * Read from the "invent_channelId" extra and matched against HangUpEvent. While it is null,
     * channel-specific hang-ups are ignored.
     */
    public String channelId;
    /**
     * Message whose remote extension supplies the strategy and user ids for tracking on accept.
     */
    public IMMessage message;
    /**
     * Blocks repeated accept taps while a call check is pending; both check callbacks reset it.
     */
    public boolean loadAccept = false;

    /**
     * These extra keys are written by onJump and read by initIntentData, so both sides must change
     * together.
     */
    public static String ROBOT_USER_KEY = "intent_key_robot_user";
    public static String ROBOT_VIDEO_URL_KEY = "intent_key_robot_video_url";
    public static String ROBOT_VIDEO_LENGTH_KEY = "intent_key_robot_video_length";

    public RobotAutoPlayAvBinding binding;

    /**
     * Receives the fully populated intent; the caller decides how to start the activity.
     */
    public interface onIntentListener {
        void onIntent(Intent intent);
    }

    /**
     * Resolves the user, then plays from the file cached under videoID if it exists. Otherwise it
     * waits for the download and jumps with the local path on success or with the remote url on
     * failure.
     */
    public static void StartMeNoFile(String uid, Intent intent, String url, String videoID, int videoLength, onIntentListener listener) {

        // A random UUID serves as the request id for this one-user batch query.
        NetworkHelper.Holder.instance.batchQueryUsers(UUID.randomUUID().toString(), Arrays.asList(uid), new DataCallback<List<UserBean>>() {
            @Override
            public void onFailed(int code, String msg) {
                // On failure the error is only reported and no jump happens.
                NetworkHelper.reportError(RobotAutoPlayAVActivity.class.getName(), "batchQueryUsers-RobotAVActivity-StartMe", 3000, code + ":" + msg);
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(List<UserBean> userBeans) {
                // A null or empty result means nothing is launched; only the first user is used.
                if (userBeans != null && userBeans.size() > 0) {
                    // The cache file is named by videoID, so an existing file is treated as a
                    // finished download.
                    File fl = new File(((FileCacheProvider) NetworkHelper.Holder.instance.fileCacheProvider).getCacheDir(), videoID);
                    // Unique token that identifies this callback, so it can be removed without
                    // touching other listeners on the same videoID.
                    Object ob = new Object();
                    DownloadCallback downloadCallback = new DownloadCallback() {
                        @Override
                        public void onDownSuccess() {
                            // The callback is removed before jumping so it cannot fire again for
                            // this request.
                            DownloadCache.CacheHolder.instance.removeCallback(videoID, ob);
                            onJump(intent, fl.getAbsolutePath(), userBeans.get(0), videoLength, listener);
                        }

                        @Override
                        public void onDownFail() {
                            DownloadCache.CacheHolder.instance.removeCallback(videoID, ob);
                            // Falls back to streaming the remote url.
                            onJump(intent, url, userBeans.get(0), videoLength, listener);
                        }
                    };
                    if (fl.exists()) {
                        onJump(intent, fl.getAbsolutePath(), userBeans.get(0), videoLength, listener);
                    } else {
                        // If a download for this videoID is already running, the callback only
                        // attaches to it. Otherwise it attaches first and then starts the
                        // download, so the result is not missed.
                        if (DownloadCache.CacheHolder.instance.isDownloading(videoID)) {
                            DownloadCache.CacheHolder.instance.addCallback(videoID, ob, downloadCallback);
                        } else {
                            DownloadCache.CacheHolder.instance.addCallback(videoID, ob, downloadCallback);
                            DownloadCache.CacheHolder.instance.download(url, videoID);
                        }
                    }
                }

            }
        });
    }

    /**
     * Same user lookup as StartMeNoFile, but the given url is passed through as-is with no cache
     * check.
     */
    public static void StartMeHasFile(String uid, Intent intent, String url, int videoLength, onIntentListener listener) {

        NetworkHelper.Holder.instance.batchQueryUsers(UUID.randomUUID().toString(), Arrays.asList(uid), new DataCallback<List<UserBean>>() {
            @Override
            public void onFailed(int code, String msg) {
                NetworkHelper.reportError(RobotAutoPlayAVActivity.class.getName(), "batchQueryUsers-RobotAVActivity-StartMe", 3000, code + ":" + msg);
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(List<UserBean> userBeans) {
                if (userBeans != null && userBeans.size() > 0) {
                    onJump(intent, url, userBeans.get(0), videoLength, listener);
                }

            }
        });
    }

    /**
     * The user is stored as JSON so it can travel in the intent; the listener must be non-null.
     */
    public static void onJump(Intent intent, String url, UserBean userBean, int videoLength, onIntentListener listener) {
        Logger.log(TAG, "onSuccess:" + url);
        intent.putExtra(ROBOT_USER_KEY, new Gson().toJson(userBean));
        intent.putExtra(ROBOT_VIDEO_URL_KEY, url);
        intent.putExtra(ROBOT_VIDEO_LENGTH_KEY, videoLength);
        listener.onIntent(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // 全屏设置Activity内容，在setContentView之前调用
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Lets the call screen appear over the lock screen and wake the display.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        // On Android 9 and later, the layout extends into the display cutout so the video fills
        // the short edges.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {//android 9需要
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);

        // Bind the layout's views; a missing view is reported by its resource name
        View rootView = getLayoutInflater().inflate(ItemLayouts.activity_robot_auto_play_av, null, false);
        // viewId always holds the last id looked up, so the exception after the nested checks
        // names the view that was missing.
        int viewId = ViewIds.iv_accept;
        ImageView ivAccept = rootView.findViewById(viewId);
        if (ivAccept != null) {
            viewId = ViewIds.iv_reject;
            ImageView ivReject = rootView.findViewById(viewId);
            if (ivReject != null) {
                viewId = ViewIds.lly_accept_reject;
                LinearLayout llyAcceptReject = rootView.findViewById(viewId);
                if (llyAcceptReject != null) {
                    viewId = ViewIds.player;
                    VideoView player = rootView.findViewById(viewId);
                    if (player != null) {
                        viewId = ViewIds.rl_wait;
                        RelativeLayout rlWait = rootView.findViewById(viewId);
                        if (rlWait != null) {
                            viewId = ViewIds.tv_name;
                            TextView tvName = rootView.findViewById(viewId);
                            if (tvName != null) {
                                viewId = ViewIds.tv_wait;
                                TextView tvWait = rootView.findViewById(viewId);
                                if (tvWait != null) {
                                    binding = new RobotAutoPlayAvBinding((RelativeLayout) rootView, ivAccept, ivReject,
                                            llyAcceptReject, player, rlWait, tvName, tvWait);

                                    setContentView(binding.rootView);

                                    // Registered only after binding succeeds; onDestroy
                                    // unregisters.
                                    EventBus.getDefault().register(this);

                                    AgoraCallInstance.Holder.instance.reset();
                                    // Intent data must be read first because initUserData and
                                    // initView use userBean and url.
                                    initIntentData();
                                    initUserData();
                                    initView();
                                    // Global flag that stays true while this screen is up;
                                    // onDestroy clears it.
                                    RobotVideoPlayGlobalValues.instance.isRobotVideoPlaying = true;
                                    return;
                                }
                            }
                        }
                    }
                }
            }
        }
        String resourceName = rootView.getResources().getResourceName(viewId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public void onDestroy() {
        // Tears down the call state, player, global flag, ring and event subscription set up in
        // onCreate.
        AgoraCallInstance.Holder.instance.reset();
        CallState.Holder.instance.inCall = false;
        VideoView videoView = binding.player;
        if (videoView != null) {
            videoView.release();
        }
        RobotVideoPlayGlobalValues.instance.isRobotVideoPlaying = false;
        AVRingPlayer.getInstance().stopSound();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void initIntentData() {
        // channelId and message come from extras that onJump does not set, so the launching code
        // must add them.
        userBean = gson.fromJson(getIntent().getStringExtra(ROBOT_USER_KEY), UserBean.class);
        url = getIntent().getStringExtra(ROBOT_VIDEO_URL_KEY);
        length = getIntent().getIntExtra(ROBOT_VIDEO_LENGTH_KEY, 15);
        channelId = getIntent().getStringExtra("invent_channelId");
        message = (IMMessage) getIntent().getSerializableExtra("strategy_msg");
    }

    private void initUserData() {
        // With no user the name field is left unchanged.
        if (userBean == null) {
            return;
        }
        binding.tvName.setText(userBean.nickname);
    }

    private void initView() {
        // Rejecting stops the ring and closes the screen.
        binding.ivReject.setOnClickListener(v -> {
            AVRingPlayer.getInstance().stopSound();
            finish();
        });
        binding.ivAccept.setOnClickListener(v -> acceptVideo());
        binding.player.setOnStateChangeListener(new VideoView.OnStateChangeListener() {
            @Override
            public void onPlayerStateChanged(int playerState) {

            }

            @Override
            public void onPlayStateChanged(int playState) {
                // Playback completion or error closes the screen, so the screen lasts only as long
                // as the video.
                if (playState == VideoView.STATE_PLAYBACK_COMPLETED || playState == VideoView.STATE_ERROR) {
                    finish();
                }
            }
        });
        // With an empty url nothing plays and only the ring sounds.
        if (!TextUtils.isEmpty(url)) {
            //竖屏铺满且剪切
            binding.player.setScreenScaleType(VideoView.SCREEN_SCALE_CENTER_CROP);
            binding.player.setUrl(url);
            binding.player.start();
        }

        // The ring starts whether or not a video is set.
        AVRingPlayer.getInstance().playRing(RingerTypeEnum.RING);
    }

    /**
     * The ring stops even on a repeated tap, before the loadAccept guard returns.
     */
    private void acceptVideo() {
        AVRingPlayer.getInstance().stopSound();
        if (loadAccept) {
            return;
        }
        loadAccept = true;

        // Tracking fires only when both keys exist and both values are non-zero; the values are
        // cast to Integer. For example, strategyId 7 with userId 0 is skipped.
        Map<String, Object> ext = message.getRemoteExtension();
        if (ext != null && ext.containsKey("strategyId") && ext.containsKey("userId")) {
            Integer strategyId = (Integer) ext.get("strategyId");
            Integer uid = (Integer) ext.get("userId");
            if (strategyId != 0 && uid != 0) {
                ServiceLocator.strategyListener.trackEvent("answer_cover_video", (long) strategyId.intValue(), (long) uid.intValue());
            }
        }
        CallChecker.instance.check(toString(), RobotAutoPlayAVActivity.class.getSimpleName(), userBean.userId, "videoChat", new CallCheckCallback() {
            @Override
            public void onCall(CallResult result) {
                loadAccept = false;
                // If the result says isCalling, the screen just closes. Otherwise a VIP without
                // balance goes to DiamondsActivity, a VIP with balance just closes, and a non-VIP
                // gets the VIP source set before VipActivity opens with "3".
                if (!result.isCalling) {
                    if (result.isVip) {
                        if (!result.hasBalance) {
                            DiamondsActivity.start(RobotAutoPlayAVActivity.this);
                        }
                    } else {
                        VipSourceHolder.instance.source = "stra_vi_cov_pic";
                        VipActivity.start(RobotAutoPlayAVActivity.this, "3");
                    }
                }
                // Every onCall outcome ends by closing this screen.
                finish();
            }

            @Override
            public void onFail(int code) {
                // On failure a toast is shown and the screen closes.
                loadAccept = false;
                ToastHelper.show(getString(StringIds.get_vip_failed));
                finish();
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHangUpEvent(HangUpEvent event) {
        // Case-insensitive match; hang-ups for other channels are ignored.
        if (channelId != null && channelId.equalsIgnoreCase(event.channelId)) {
            AVRingPlayer.getInstance().stopSound();
            finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHangUpEvent(HangUpAllEvent event) {
        AVRingPlayer.getInstance().stopSound();
        finish();
    }
}
