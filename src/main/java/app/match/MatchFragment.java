/*
 * Drives a swipeable deck of match cards. The presenter delivers user lists and match results
 * through the MatchView callbacks, and MatchAdapter binds the cards. Only the card at position 0
 * plays its video and runs the countdown bars, whose timer is kept in countdownTimer. Loads never
 * start directly: delayedRefresh posts a MatchLoadTask on mainHandler two seconds later, and
 * isRefreshPending, set by the Start button, decides whether VIP events, filter changes and a
 * thinning deck trigger more loads. Playback and code-driven card swipes wait for the RESUMED
 * state through lifecycle observers, while the start, searching, error and empty layouts are
 * switched together.
 */
package app.match;

import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.CycleInterpolator;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.allatix.app.android.R;
import com.allatix.app.android.home.activity.PersonalInfoActivity;
import com.allatix.app.android.mine.activity.VipActivity;
import com.allatix.app.android.video.util.MiloVideoView;
import com.allatix.app.android.view.swip.SwipeFlingAdapterView;

import app.base.BaseFragment;
import app.base.BasePresenter;
import app.camera.CameraPreview;
import app.common.AppSettings;
import app.common.util.DisplayUtil;
import app.common.util.HttpManager;
import app.common.util.PermissionHelper;
import app.common.util.image.ImageUtils;
import app.common.util.permission.PermissionCallback;
import app.common.util.popup.ActionPopup;
import app.data.model.CountryItem;
import app.data.model.MatchInfo;
import app.data.model.MatchResult;
import app.data.model.MatchUser;
import app.data.request.MatchActionRequest;
import app.data.request.MatchRequest;
import app.databinding.FragmentMatchBinding;
import app.event.VipEvent;
import app.home.adapter.CountryFilterAdapter;
import app.match.dialog.DialogDismissListener;
import app.match.dialog.FilterPopupWindow;
import app.match.dialog.MatchConnectDialog;
import app.match.dialog.MatchSuccessDialog;
import app.match.presenter.MatchGuide;
import app.match.presenter.MatchPresenter;
import app.match.presenter.MatchView;
import app.video.MatchVideoController;
import app.video.PreloadManager;
import app.vip.stats.VipStatistics;
import base.helper.AppHelper;
import sdk.account.ChatManager;
import sdk.model.UserBean;
import sdk.model.report.ReportEvent;
import sdk.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pl.droidsonroids.gif.AnimationListener;
import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class MatchFragment extends BaseFragment<FragmentMatchBinding, MatchPresenter> implements MatchView, SwipeFlingAdapterView.OnFlingListener, SwipeFlingAdapterView.OnItemClickListener {

    /**
     * Backs the swipe deck. Index 0 is the top card, which removeFirstCard drops and
     * onMatchListLoaded may carry over into a new list.
     */
    public MatchAdapter adapter;
    /**
     * One request object is shared by every MatchLoadTask, so a country confirmed in the filter
     * popup applies to all later loads.
     */
    public MatchRequest matchRequest;

    /**
     * Camera preview drawn on binding.surfaceView; surfaceCallback starts and stops it as the
     * surface changes.
     */
    public CameraPreview videoRecorder;
    public SurfaceHolder surfaceHolder;

    /**
     * Player that pauseVideo, resumeVideo, the match dialogs and onDestroy act on. initViews
     * creates one, and binding a playing top card replaces it with that card's player.
     */
    public MiloVideoView videoView;
    public MatchVideoController videoController;

    /**
     * Set only by the Start button. While true, a thinning deck, a VIP event and a confirmed
     * filter each schedule another load.
     */
    public boolean isRefreshPending = false;

    public PreloadManager imageLoader;
    public FilterPopupWindow filterPopup;

    /**
     * Ticks the countdown bars every 100 ms. Each path that creates a timer cancels the previous
     * one first, and removing the top card, a match dialog and onDestroy all cancel it.
     */
    public Timer countdownTimer;
    /**
     * User of the card last bound at position 0. The more button and card taps act on this user
     * and do nothing while it is null.
     */
    public MatchUser currentMatch;

    /**
     * Stops a second successful match from opening another dialog chain while one is already on
     * screen.
     */
    public boolean isMatchDialogShowing;
    /**
     * While true, updateProgress fills the bars but starts no timer. It is cleared when the
     * success dialog is dismissed.
     */
    public boolean isMatchPaused;

    /**
     * Hint bobbing animations, cancelled when Start is tapped and in onDestroy.
     */
    public ObjectAnimator passAnimator;
    public ObjectAnimator likeAnimator;

    public AnimatorSet startAnimator;

    /**
     * Main-thread handler for the delayed loads and the initial animations; a message with what 1
     * is routed to refreshCardsWhenResumed. onDestroy clears all of its pending messages and
     * callbacks.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                refreshCardsWhenResumed(0);
            }
        }
    };

    public final SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder surfaceHolder) {

        }

        @Override
        public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
            // Runs on every surface change. The preview is restarted only once all four
            // permissions are granted, and it stays off when they are denied.
            PermissionHelper.request(MatchFragment.this, new PermissionCallback() {
                @Override
                public void onGranted() {
                    // Stopping before starting restarts a preview that may still be running from
                    // an earlier surface change.
                    videoRecorder.stopPreview();
                    videoRecorder.startPreview();
                }

                @Override
                public void onDenied() {
                }

            }, "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.RECORD_AUDIO",
                    "android.permission.CAMERA");
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
            // Stops the preview together with its surface.
            videoRecorder.stopPreview();
        }
    };

    /**
     * Counts left exits only, and is used just for the debug log in removeFirstCard.
     */
    public int swipeCount = 0;
    /**
     * Number of loads in a row that returned no users. A non-empty load or a refresh run of
     * MatchLoadTask resets it to 0.
     */
    public int emptyCount = 0;
    /**
     * Marks a swipe started by code (showFirstCard or the like button). While it is true, onScroll
     * leaves the overlays alone and the like button ignores taps.
     */
    public boolean isOverlayShown = false;

    /**
     * getView fills only key 0, so get(0) returns the holder of the top card, or null before any
     * card is bound.
     */
    public HashMap<Integer, ViewHolder> viewHolders = new HashMap<>();

    @Override
    public void createBinding(LayoutInflater inflater, ViewGroup container) {

        binding = FragmentMatchBinding.inflate(inflater, container, false);
        // The one reused request starts with a page size of 40 and the same empty country code
        // that the filter's All entry carries.
        matchRequest = new MatchRequest();
        matchRequest.pageSize = 40;
        matchRequest.countryCode = "";
    }

    @Override
    public void loadMatchData() {

        new MatchGuide(this);
        presenter.loadCountries(false);
    }

    // MatchView

    @Override
    public void onMatchListLoaded(List<MatchUser> healthItems, boolean needResume) {

        // With needResume, the current top card is kept in front of the new users and then swiped
        // away by code. For example, deck [A, B] plus [C, D] becomes [A, C, D], and A then leaves
        // to the left. Without needResume, the new users are simply appended.
        if (needResume) {

            // An empty result shows the empty layout, reports code 1021 and increments emptyCount.
            // Any non-empty result resets the count to 0.
            if (healthItems.size() == 0) {
                binding.layoutStart.setVisibility(View.GONE);
                binding.layoutSearching.setVisibility(View.GONE);
                binding.layoutError.setVisibility(View.GONE);
                binding.layoutEmpty.setVisibility(View.VISIBLE);

                ReportEvent event = new ReportEvent();
                event.page = "MatchFragment";
                event.action = "getMatchingData";
                event.code = 1021;
                event.message = "MatchData getMatchingData is empty";

                AppHelper.report(event);
                emptyCount++;
            }
            else {
                emptyCount = 0;
            }

            List<MatchUser> cardList = new ArrayList<>();

            boolean hasActiveCard = false;
            // Only a non-null card at index 0 survives; every card behind it is replaced.
            if (adapter.matches.size() > 0) {

                MatchUser activeMatch = adapter.matches.get(0);
                if (activeMatch != null) {
                    cardList.add(activeMatch);
                    hasActiveCard = true;
                }
            }

            cardList.addAll(healthItems);

            // The deck is told about the cleared list before the combined list is added and
            // announced again.
            adapter.matches.clear();
            adapter.notifyDataSetChanged();

            if (adapter.isEmpty()) {
                adapter.matches.addAll(cardList);
                adapter.notifyDataSetChanged();
            }
            else {
                adapter.matches.addAll(cardList);
            }

            // Skipped when the deck had no card, since there is then no old card to swipe off.
            if (hasActiveCard) {
                showFirstCard();
            }
        }

        else {

            if (adapter.isEmpty()) {
                adapter.matches.addAll(healthItems);
                adapter.notifyDataSetChanged();
            }
            else {
                adapter.matches.addAll(healthItems);
            }
            // Same count rule as the resume branch: an empty result adds one, and any users reset
            // it to 0.
            emptyCount = healthItems.isEmpty() ? emptyCount + 1 : 0;
        }

        // The searching layout is hidden whatever the result.
        binding.layoutSearching.setVisibility(View.GONE);
    }

    @Override
    public void onFilterLoaded(List<CountryItem> countryItems, boolean needResume) {

        String targetCode = AppSettings.getInstance().getCountryCode();
        for (CountryItem countryItem : countryItems) {

            countryItem.code.equals(targetCode);
        }

        // The country list gains an All entry at index 0 with an empty code. The popup's
        // selection, its adapter's selection and the confirmed code are all reset to that entry.
        // The caller's list itself is modified.
        FilterPopupWindow popup = filterPopup;
        countryItems.add(0, new CountryItem(popup.context.getResources().getString(R.string.All), "", ""));
        popup.countryAdapter.setData(countryItems);
        popup.selectedCode = "";
        CountryFilterAdapter countryAdapter = popup.countryAdapter;
        countryAdapter.selectedCode = "";
        countryAdapter.notifyDataSetChanged();
        popup.confirmedCode = popup.selectedCode;
        // With needResume, a non-refresh load follows after the usual two-second delay.
        if (needResume) {

            delayedRefresh(false);
        }
    }

    @Override
    public void removeFirstCard() {

        // Guarded so that a call on an empty deck changes nothing.
        if (adapter.matches.size() > 0) {
            adapter.matches.remove(0);
            adapter.notifyDataSetChanged();
        }

        // The countdown belongs to the removed card, so it stops with it. The next top card starts
        // its own countdown when it is bound.
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }

        LogUtil.debug("-----removeFirstObjectInAdapter", swipeCount + "");
    }

    @Override
    public void resumeVideo() {
        // Playback resumes muted.
        if (videoView != null) {
            videoView.resume();
            videoView.setMute(true);
        }
    }

    @Override
    public void pauseVideo() {
        if (videoView != null) {
            videoView.pause();
        }
    }

    @Override
    public void onPass(Object object) {

        // Passing and liking share the same steps: refill the bars, release the top card's player,
        // then send the action with the card's account id and source to the presenter.
        MatchUser param = (MatchUser) object;
        resetProgress();
        // The top card's player is released so that its video stops before the card leaves.
        ViewHolder viewHolder = viewHolders.get(0);
        if (viewHolder != null) {
            viewHolder.videoView.release();
        }
        MatchActionRequest pass = new MatchActionRequest();
        pass.action = "pass";
        pass.accountId = param.accountId;
        pass.source = param.source;
        presenter.sendAction(pass, param);
    }

    @Override
    public void onLike(Object object) {

        MatchUser param = (MatchUser) object;
        resetProgress();
        ViewHolder viewHolder = viewHolders.get(0);
        if (viewHolder != null) {
            viewHolder.videoView.release();
        }
        MatchActionRequest like = new MatchActionRequest();
        like.action = "like";
        like.accountId = param.accountId;
        like.source = param.source;

        presenter.sendAction(like, param);
    }

    // SwipeFlingAdapterView.OnFlingListener

    @Override
    public void onLeftCardExit(View dataObject) {

        // Clearing isOverlayShown ends a code-driven swipe, so later drags show the overlays
        // again.
        swipeCount++;
        isOverlayShown = false;
        onRefreshComplete();

    }

    @Override
    public void onAdapterAboutToEmpty(int itemsInAdapter) {

        LogUtil.debug("-----onAdapterAboutToEmpty1", itemsInAdapter + "");
        // Automatic loads happen only after Start, once three or fewer cards remain, and while no
        // more than three loads in a row came back empty. For example, emptyCount 4 stops them
        // until a refresh run resets it.
        if (isRefreshPending && itemsInAdapter <= 3 && emptyCount <= 3) {
            delayedRefresh(false);
        }

        // When the deck is empty and the last load returned nothing, the empty layout is shown and
        // reported. The work is posted so it runs on the main thread after this callback returns.
        if (emptyCount != 0 && itemsInAdapter == 0) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    binding.layoutError.setVisibility(View.GONE);
                    binding.layoutStart.setVisibility(View.GONE);
                    binding.layoutSearching.setVisibility(View.GONE);
                    binding.layoutEmpty.setVisibility(View.VISIBLE);

                    ReportEvent event = new ReportEvent();
                    event.page = "MatchFragment";
                    event.action = "swipeEmpty";
                    event.code = 1021;
                    event.message = "MatchData swipe to empty";

                    AppHelper.report(event);
                }
            });
        }
    }

    @Override
    public void onScroll(float scrollProgressPercent1, float scrollProgressPercent2) {

        // Overlays follow the drag only when the swipe is not code-driven, so a forced swipe keeps
        // its fixed overlay.
        if (!isOverlayShown) {
            ViewHolder viewHolder = viewHolders.get(0);
            if (viewHolder != null) {


                // Negative progress fades in the pass overlay and positive progress the like
                // overlay; the other overlay is set to 0. Opacity follows the progress, capped at
                // 0.8. For example, -0.5 gives a pass opacity of 0.5, and -0.95 gives 0.8.
                if (scrollProgressPercent2 < 0) {
                    float alpha = Math.abs(scrollProgressPercent2) > 0.8 ? 0.8f : -scrollProgressPercent2;
                    viewHolder.passLayout.setAlpha(alpha);
                } else {
                    viewHolder.passLayout.setAlpha(0f);
                }

                if (scrollProgressPercent2 > 0) {
                    float alpha = Math.abs(scrollProgressPercent2) > 0.8 ? 0.8f : scrollProgressPercent2;
                    viewHolder.likeLayout.setAlpha(alpha);
                } else {
                    viewHolder.likeLayout.setAlpha(0f);
                }

            }
        }
    }

    public final void onRefreshComplete() {

    }

    @Override
    public void onEmptyResult(int code, String msg) {

    }

    @Override
    public void onFailure(int code, String msg) {

    }

    @Override
    public void onMatchError(int code, String msg) {

        // A match error shows only the error layout. Its Retry button starts a new refresh.
        binding.layoutError.setVisibility(View.VISIBLE);
        binding.layoutStart.setVisibility(View.GONE);
        binding.layoutSearching.setVisibility(View.GONE);
        binding.layoutEmpty.setVisibility(View.GONE);
    }

    // SwipeFlingAdapterView.OnItemClickListener

    @Override
    public void onItemTap(MotionEvent e, View v, Object data) {

    }

    @Override
    public void initViews(Bundle savedInstanceState, View rootView) {

        // Registered here for getVipEvent and unregistered in onDestroy.
        EventBus.getDefault().register(this);

        // build video recorder
        surfaceHolder = binding.surfaceView.getHolder();
        // The preview uses a 94 by 127 dp size, the same base box the adapter uses to scale card
        // videos.
        videoRecorder = new CameraPreview(surfaceHolder, binding.surfaceView,
                DisplayUtil.dp2px(getContext(), 94f),
                DisplayUtil.dp2px(getContext(), 127f));
        // Starting and stopping the preview is left to surfaceCallback.
        surfaceHolder.addCallback(surfaceCallback);

        // build video view
        videoView = new MiloVideoView<>(context, null);
        // This first player loops, has corners rounded by 10 dp and carries a
        // MatchVideoController. It is used until a top card's player replaces it.
        videoView.setLooping(true);
        videoView.setCornner(DisplayUtil.dp2px(context, 10f));
        videoView.setScreenScaleType(5);
        videoController = new MatchVideoController(context);
        videoView.setVideoController(videoController);

        // Shared preloader. The adapter uses it to preload each bound card's video and to get the
        // play URL for the top card.
        imageLoader = PreloadManager.getInstance(context);

        // The fragment receives the fling callbacks. The item click listener is set again further
        // below.
        binding.swipeView.setIsNeedSwipe(true);
        binding.swipeView.setFlingListener(this);
        binding.swipeView.setOnItemClickListener(this);

        adapter = new MatchAdapter();
        binding.swipeView.setAdapter(adapter);

        // Setup starts with only the start layout visible.
        binding.layoutStart.setVisibility(View.VISIBLE);
        binding.layoutSearching.setVisibility(View.GONE);
        binding.layoutError.setVisibility(View.GONE);
        binding.layoutEmpty.setVisibility(View.GONE);

        // The guide overlay shows until it is tapped once. The saved flag keeps it hidden on later
        // visits.
        if (AppSettings.getInstance().isGuideShown()) {
            binding.layoutGuide.setVisibility(View.GONE);
        }
        else {
            binding.layoutGuide.setVisibility(View.VISIBLE);
            binding.layoutGuide.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    binding.layoutGuide.setVisibility(View.GONE);
                    AppSettings.getInstance().setGuideShown(true);
                }
            });
        }

        // Retry and Refresh behave the same way: show searching, loop the searching animation, and
        // schedule a refresh load two seconds later.
        binding.btnRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                binding.layoutSearching.setVisibility(View.VISIBLE);
                binding.layoutStart.setVisibility(View.GONE);
                binding.layoutError.setVisibility(View.GONE);
                binding.layoutEmpty.setVisibility(View.GONE);

                ((GifDrawable) binding.ivSearching.getDrawable()).setLoopCount(65535);

                delayedRefresh(true);

            }
        });

        binding.btnRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                binding.layoutSearching.setVisibility(View.VISIBLE);
                binding.layoutStart.setVisibility(View.GONE);
                binding.layoutError.setVisibility(View.GONE);
                binding.layoutEmpty.setVisibility(View.GONE);

                ((GifDrawable) binding.ivSearching.getDrawable()).setLoopCount(65535);

                delayedRefresh(true);
            }
        });

        // Start stops the hint and button animations, switches to searching, and sets
        // isRefreshPending, which enables the automatic loads elsewhere in the fragment.
        binding.btnStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (passAnimator != null) {
                    passAnimator.cancel();
                }
                if (likeAnimator != null) {
                    likeAnimator.cancel();
                }
                if (startAnimator != null) {
                    startAnimator.cancel();
                }

                binding.layoutStart.setVisibility(View.GONE);

                ((GifDrawable) binding.ivSearching.getDrawable()).setLoopCount(65535);

                binding.layoutSearching.setVisibility(View.VISIBLE);
                isRefreshPending = true;
                delayedRefresh(true);
            }
        });

        binding.ivMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Opens the action popup for the top card's user. With no card bound, the tap does
                // nothing.
                if (currentMatch != null) {
                    new ActionPopup(getActivity(), currentMatch.userId, 4)
                            .show(binding.layoutRoot);
                }
            }
        });

        // MatchPopupListener writes the confirmed country into matchRequest and reloads if Start
        // was tapped.
        filterPopup = new FilterPopupWindow(getContext());
        filterPopup.listener = new MatchPopupListener(this);

        binding.ivFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                filterPopup.showAtLocation(binding.layoutRoot, Gravity.TOP, 0, 0);
            }
        });

        // Tapping a card opens the profile of currentMatch.
        binding.swipeView.setOnItemClickListener(new SwipeFlingAdapterView.OnItemClickListener() {
            @Override
            public void onItemTap(MotionEvent e, View v, Object data) {

                if (currentMatch != null) {
                    PersonalInfoActivity.start(getContext(), currentMatch.userId);
                }
            }
        });


        // Half a second after setup, the Start button animation runs and both hints start bobbing
        // 8 px vertically. CycleInterpolator(3) gives three oscillations per 2000 ms run, and the
        // like hint starts 900 ms later so the two hints move out of step.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startMatchAnimation();

                passAnimator = ObjectAnimator.ofFloat(binding.ivPassHint, "translationY", new float[] {
                        0.0F, 8.0F });
                passAnimator.setRepeatMode(ValueAnimator.REVERSE);
                passAnimator.setRepeatCount(ValueAnimator.INFINITE);
                passAnimator.setDuration(2000);
                passAnimator.setInterpolator(new CycleInterpolator(3.0F));
                passAnimator.start();

                likeAnimator = ObjectAnimator.ofFloat(binding.ivLikeHint, "translationY", new float[] { 0.0F, 8.0F });
                likeAnimator.setRepeatMode(ValueAnimator.REVERSE);
                likeAnimator.setRepeatCount(ValueAnimator.INFINITE);
                likeAnimator.setDuration(2000);
                likeAnimator.setStartDelay(900);
                likeAnimator.setInterpolator(new CycleInterpolator(3.0F));
                likeAnimator.start();
            }
        }, 500);

    }

    @Override
    public void onDestroy() {
        // Tears down everything that could outlive the view: the EventBus registration,
        // HttpManager requests under this fragment's toString tag, queued handler work, the
        // player, the three animations and the countdown timer.
        super.onDestroy();

        EventBus.getDefault().unregister(this);
        HttpManager.getInstance().cancelTag(toString());
        mainHandler.removeCallbacksAndMessages(null);
        if (videoView != null) {
            videoView.release();
        }
        if (passAnimator != null) {
            passAnimator.cancel();
        }
        if (likeAnimator != null) {
            likeAnimator.cancel();
        }
        if (startAnimator != null) {
            startAnimator.cancel();
        }
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getVipEvent(VipEvent item) {

        // A VIP change reloads the deck as a refresh, but only after Start has been tapped.
        if (isRefreshPending) {
            delayedRefresh(true);
        }
    }

    @Override
    public void onMatchEvent(final MatchResult result, final MatchUser card) {

        // Only successful results act. With chat enabled, the chat opens directly unless one is
        // already running, and the session ids are passed only when the match has a session.
        if (result.success) {
            if (isMatchDialogShowing) {
                return;
            }

            if (result.info.chatEnabled) {

                if (!ChatManager.INSTANCE.isChatting()) {

                    // open the chat directly
                    UserBean userBean = new UserBean();
                    MatchInfo info = result.info;
                    userBean.userId = info.userId;
                    userBean.nickname = info.nickname;
                    userBean.avatar = info.avatar;
                    userBean.extra = info.extra;

                    if (info.hasSession) {
                        AppHelper.startChat(getActivity(), userBean, card.accountId, result.info.userId, result.info.sessionId);
                    }
                    else {
                        AppHelper.startChat(getActivity(), userBean, null, null, 0L);
                    }
                }
                return;
            }

            // Otherwise the deck pauses: both flags block new countdowns and repeat dialogs, and
            // the video is paused.
            isMatchPaused = true;
            isMatchDialogShowing = true;

            if (countdownTimer != null) {
                countdownTimer.cancel();
            }

            videoView.pause();

            // The connect dialog comes first. Its dismissal shows the success dialog, and that
            // dialog's dismissal clears both flags, restarts the muted video, and runs
            // ResumeProgressTask every 100 ms in place of any earlier timer.
            MatchConnectDialog connectDialog = new MatchConnectDialog();
            connectDialog.avatarUrl = result.info.connectAvatar;
            connectDialog.dismissListener = new DialogDismissListener() {

                @Override
                public void onDismiss() {

                    MatchSuccessDialog matchSuccessDialog = new MatchSuccessDialog();
                    matchSuccessDialog.matchInfo = result.info;

                    matchSuccessDialog.callback = new MatchSuccessDialog.Callback() {

                    };

                    matchSuccessDialog.show(getChildFragmentManager(), "showMatchSuccessDialog");
                    matchSuccessDialog.dismissListener = new DialogDismissListener() {

                        @Override
                        public void onDismiss() {

                            isMatchDialogShowing = false;
                            isMatchPaused = false;

                            videoView.start();
                            videoView.setMute(true);

                            if (countdownTimer != null) {
                                countdownTimer.cancel();
                            }

                            ResumeProgressTask task = new ResumeProgressTask(MatchFragment.this);
                            countdownTimer = new Timer();
                            countdownTimer.schedule(task, 0, 100);
                        }
                    };
                }
            };

            connectDialog.show(getChildFragmentManager(), "showMatchConnectDialog");
        }
    }

    /**
     * Calls onRefreshComplete at once when resumed, otherwise on the next ON_RESUME. This observer
     * is never removed, so it also fires on each later resume.
     */
    public void refreshCardsWhenResumed(int code) {
        if (getLifecycle().getCurrentState() == Lifecycle.State.RESUMED) {
            onRefreshComplete();
        }
        else {
            getLifecycle().addObserver(new LifecycleEventObserver() {
                @Override
                public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
                    if (event == Lifecycle.Event.ON_RESUME) {
                        onRefreshComplete();
                    }
                }
            });
        }
    }

    /**
     * Every load goes through here: a MatchLoadTask runs two seconds later on the main thread.
     * Each call posts its own task, so several calls queue several loads.
     */
    public final void delayedRefresh(boolean refresh) {
        mainHandler.postDelayed(new MatchLoadTask(this, refresh), 2000);
    }

    /**
     * Gives MatchLoadTask access to the presenter.
     */
    public static BasePresenter presenterOf(MatchFragment fragment) {
        return fragment.presenter;
    }

    /**
     * The duration is in milliseconds and is converted to 100 ms ticks, matching the timer period;
     * for example, 8000 gives a max and progress of 80 on both bars. Any running timer is
     * cancelled first, and a new StartProgressTask timer starts only when no match dialog has
     * paused the deck.
     */
    public void updateProgress(long duration) {
        int mduration = (int) (duration / 100);
        binding.progressLeft.setMax(mduration);
        binding.progressRight.setMax(mduration);

        binding.progressLeft.setProgress(mduration);
        binding.progressRight.setProgress(mduration);

        if (countdownTimer != null) {
            countdownTimer.cancel();
        }

        if (!isMatchPaused) {
            StartProgressTask task = new StartProgressTask(this);
            countdownTimer = new Timer();
            countdownTimer.schedule(task, 0, 100);
        }
    }

    /**
     * Fills both bars to 100 of 100, the state shown until a card's duration is known.
     */
    public final void resetProgress() {
        binding.progressLeft.setMax(100);
        binding.progressRight.setMax(100);
        binding.progressLeft.setProgress(100);
        binding.progressRight.setProgress(100);
    }

    /**
     * Swipes the top card left over 500 ms with the pass overlay at 0.8, while isOverlayShown
     * keeps onScroll from changing the overlays. Does nothing when no top card has been bound.
     */
    public final void showFirstCard() {
        ViewHolder viewHolder = viewHolders.get(0);
        if (viewHolder != null) {
            isOverlayShown = true;
            viewHolder.passLayout.setAlpha(0.8f);
            viewHolder.likeLayout.setAlpha(0);
            binding.swipeView.swipeLeft(500);
        }
    }

    public void startMatchAnimation() {

        // Kept in startAnimator so that Start and onDestroy can cancel it.
        startAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(getContext(), R.animator.animator_match_start);
        startAnimator.setTarget(binding.btnStart);
        startAnimator.start();

    }

    /**
     * Uses the same resume gating as refreshCardsWhenResumed, with showFirstCard as the action.
     * This observer also stays registered.
     */
    public void showFirstCardWhenResumed() {

        if (getLifecycle().getCurrentState() == Lifecycle.State.RESUMED) {
            showFirstCard();
        }
        else {
            getLifecycle().addObserver(new LifecycleEventObserver() {
                @Override
                public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
                    if (event == Lifecycle.Event.ON_RESUME) {
                        showFirstCard();
                    }
                }
            });
        }
    }

    /**
     * Adapter over matches. Binding position 0 also sets currentMatch, videoView and viewHolders
     * on the fragment, so the bind of the top card has side effects beyond its row.
     */
    public class MatchAdapter extends BaseAdapter {
        public ArrayList<MatchUser> matches = new ArrayList<>();
        /**
         * Height over width of the 94 by 127 dp card box. Videos taller than this ratio keep the
         * box width, and all others keep its height.
         */
        public float aspectRatio = 1.3510638F;

        @Override
        public boolean isEmpty() {

            return matches.isEmpty();
        }

        @Override
        public int getCount() {
            return this.matches.size();
        }

        @Override
        public Object getItem(int position) {

            ArrayList<MatchUser> arrayList = this.matches;
            // An empty list yields null instead of indexing into it.
            if (arrayList == null || arrayList.size() == 0) {
                return null;
            }
            return this.matches.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public View getView(final int position, View convertView, ViewGroup viewGroup) {

            ViewHolder viewHolder;
            View rowView = convertView;
            // Views are inflated once and the holder is cached in the tag. Recycled rows reuse it,
            // so every value set below must be set again on each bind.
            if (rowView == null) {

                rowView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_match, viewGroup, false);
                viewHolder = new ViewHolder();
                viewHolder.avatarImage = rowView.findViewById(R.id.iv_head_match);
                viewHolder.nationalImage = rowView.findViewById(R.id.iv_national);
                viewHolder.nicknameText = rowView.findViewById(R.id.tv_nickname);
                viewHolder.ageText = rowView.findViewById(R.id.tv_age);
                viewHolder.infoText = rowView.findViewById(R.id.tv_info);
                viewHolder.videoContainer = rowView.findViewById(R.id.container);
                viewHolder.videoView = rowView.findViewById(R.id.videoView);
                viewHolder.passLayout = rowView.findViewById(R.id.rl_pass);
                viewHolder.likeLayout = rowView.findViewById(R.id.rl_like);
                viewHolder.passView = rowView.findViewById(R.id.v_pass);
                viewHolder.likeView = rowView.findViewById(R.id.v_like);

                viewHolder.videoView.setCornner(DisplayUtil.dp2px(getContext(), 10f));
                viewHolder.loadingLayout = rowView.findViewById(R.id.fl_loading);
                viewHolder.connectGif = rowView.findViewById(R.id.iv_connectting);
                viewHolder.headImage2 = rowView.findViewById(R.id.iv_head_match2);
                viewHolder.likeGif = rowView.findViewById(R.id.iv_like);
                viewHolder.likeContainer = rowView.findViewById(R.id.fl_like);
                viewHolder.vipImage = rowView.findViewById(R.id.iv_vip);
                viewHolder.vipContainer = rowView.findViewById(R.id.fl_vip);
                viewHolder.nationalText = rowView.findViewById(R.id.tv_national);
                viewHolder.videoView.setScreenScaleType(5);

                rowView.setTag(viewHolder);

            }

            else {
                viewHolder = (ViewHolder) rowView.getTag();
            }

            viewHolder.position = position;

            final MatchUser matchCard = matches.get(position);

            // preload the card's video
            if (matchCard.videoUrl != null) {
                // Each bound card's video is preloaded under its position.
                imageLoader.preload(matchCard.videoUrl, position);
            }

            // load avatar
            ImageUtils.loadAvatar(MatchFragment.this, matchCard.avatar, viewHolder.avatarImage, -1, -1);

            // load country flage
            ImageUtils.loadImage(MatchFragment.this, matchCard.countryFlag, viewHolder.nationalImage);

            // load connect background
            ImageUtils.loadRoundImage(getActivity(), R.mipmap.bg_match_connect, viewHolder.headImage2, R.mipmap.bg_match_connect, R.mipmap.bg_match_connect,
                    DisplayUtil.dp2px(getContext(), 10f));

            // load vip background
            ImageUtils.loadRoundImage(getActivity(), R.mipmap.bg_match_connect, viewHolder.vipImage, R.mipmap.bg_match_connect, R.mipmap.bg_match_connect,
                    DisplayUtil.dp2px(getContext(), 10f));

            // scale card
            int w = DisplayUtil.dp2px(getContext(), 94);
            int h = DisplayUtil.dp2px(getContext(), 127);
            // Missing dimensions fall back to 720 by 1280. One side of the box grows to match the
            // video's ratio. For example, 720 by 1280 gives a ratio of 1.78, above 1.35, so the
            // height becomes the width times 1.78. A 1280 by 720 video gives 0.5625, so the width
            // becomes the height divided by 0.5625. Either way, the result is at least the box
            // size in both directions.
            int videoW = matchCard.videoWidth > 0 ? matchCard.videoWidth : 720;
            int videoH = matchCard.videoHeight > 0 ? matchCard.videoHeight : 1280;
            float ratio = ((float) videoH * 1.0f) / ((float) videoW);

            if (ratio > this.aspectRatio) {
                h = (int) (((float) w) * ratio);
            }
            else {
                w = (int) ((((float) h) * (1.0f / ratio)));
            }
            viewHolder.videoView.videoWidth = w;
            viewHolder.videoView.videoHeight = h;

            // set user attr
            viewHolder.nicknameText.setText(matchCard.nickname);
            viewHolder.ageText.setText(matchCard.age + "");
            viewHolder.infoText.setText(matchCard.info);

            viewHolder.itemView = rowView;
            viewHolder.videoView.setMute(true);
            viewHolder.nationalText.setText(matchCard.countryName);

            // remember the top card
            if (position == 0) {
                // Only the top card becomes currentMatch.
                currentMatch = matchCard;
            }

            // A new listener is attached on each bind, so the clicked flag guards only against
            // repeat taps within one bind. Taps during a code-driven swipe are ignored.
            viewHolder.likeGif.setOnClickListener(new View.OnClickListener() {

                private boolean clicked = false;

                @Override
                public void onClick(View v) {
                    if (clicked || isOverlayShown) {
                        return;
                    }
                    clicked = true;

                    // The full-screen like animation plays once from the start at 1.5x speed. When
                    // it ends, the listener removes itself, the overlay hides, and the top card is
                    // swiped right with the like overlay at 0.8.
                    GifDrawable drawable = (GifDrawable) binding.ivLikeAnim.getDrawable();
                    drawable.seekTo(0);
                    drawable.setSpeed(1.5f);
                    drawable.setLoopCount(1);
                    drawable.start();
                    drawable.addAnimationListener(new AnimationListener() {

                        @Override
                        public void onAnimationCompleted(int loopNumber) {
                            drawable.removeAnimationListener(this);
                            binding.layoutLikeAnim.setVisibility(View.GONE);

                            ViewHolder viewHolder = viewHolders.get(0);
                            if (viewHolder != null) {
                                isOverlayShown = true;
                                viewHolder.passLayout.setAlpha(0f);
                                viewHolder.likeLayout.setAlpha(0.8f);
                                binding.swipeView.swipeRight(500);
                            }
                        }
                    });
                    binding.layoutLikeAnim.setVisibility(View.VISIBLE);

                    // The like button is taken out of its container so it cannot be tapped again
                    // on this card.
                    viewHolder.likeContainer.removeView(viewHolder.likeGif);
                }
            });

            viewHolder.vipContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Records the statistics source before opening the VIP page.
                    VipStatistics.INSTANCE.source = "match_video_play";
                    VipActivity.start(getContext(), "3");
                }
            });

            GifDrawable drawable = (GifDrawable) viewHolder.likeGif.getDrawable();
            drawable.setLoopCount(65535);
            drawable.start();

            // Only a top card that is not VIP-only plays. It uses the preloader's play URL, shows
            // full bars until the duration is known, and starts once the fragment is resumed.
            if (position == 0 && !matchCard.vipOnly) {
                String cachedUrl = imageLoader.getPlayUrl(matchCard.videoUrl);

                viewHolder.videoView.setScreenScaleType(5);
                viewHolder.videoView.setUrl(cachedUrl);
                viewHolder.videoView.setMute(true);

                resetProgress();
                playMatchVideo(viewHolder.videoView);

                viewHolder.videoView.setOnStateChangeListener(new MiloVideoView.OnStateChangeListener() {
                    // Makes updateProgress run once per bind, whichever reporting state arrives
                    // first.
                    private boolean durationReported;

                    @Override
                    public void onPlayerStateChanged(int state) {
                        LogUtil.debug("getView-onPlayerStateChanged", state + "");
                    }

                    @Override
                    public void onPlayStateChanged(int state) {
                        LogUtil.debug("getView-onPlayStateChanged", state + "");

                        switch (state) {
                        case -1:
                            // playback error, run the countdown with the default duration
                            if (!durationReported) {
                                durationReported = true;
                                updateProgress(8000);
                            }
                            break;
                        // State 3 starts the countdown with the player's real duration the first
                        // time, clears the view's registered state listeners, and removes the
                        // loading layout.
                        case 3:
                            if (!durationReported) {
                                durationReported = true;
                                updateProgress(viewHolder.videoView.getDuration());
                                if (viewHolder.videoView.stateChangeListeners != null) {
                                    viewHolder.videoView.stateChangeListeners.clear();
                                }
                            }
                            viewHolder.videoContainer.removeView(viewHolder.loadingLayout);
                            break;
                        default:
                        }
                    }
                });

                // From here on, pause, resume, the match dialogs and onDestroy act on this card's
                // player.
                videoView = viewHolder.videoView;
            }

            else {
                // Cards that do not play release their player, so a recycled row stops any earlier
                // video.
                viewHolder.videoView.release();

                // VIP-only cards show the VIP overlay; only the top one starts an 8000 ms countdown,
                // because the bars belong to the top card.
                if (matchCard.vipOnly) {
                    viewHolder.vipContainer.setVisibility(View.VISIBLE);
                    if (position == 0) {
                        updateProgress(8000);
                    }
                }
                else {
                    viewHolder.vipContainer.setVisibility(View.GONE);
                }
            }

            // Both overlays start hidden on every bind, so a recycled row does not keep a previous
            // swipe's overlay.
            viewHolder.passLayout.setAlpha(0);
            viewHolder.likeLayout.setAlpha(0);

            // Only the top card's holder is stored; holders for other positions are never kept.
            if (position == 0) {
                viewHolders.put(position, viewHolder);
            }
            return rowView;
        }
    }

    /**
     * Playback starts only when resumed; otherwise it waits for the next ON_RESUME, and the
     * observer is removed once it has started the player.
     */
    private void playMatchVideo(final MiloVideoView videoView) {
        if (getLifecycle().getCurrentState() == Lifecycle.State.RESUMED) {

            videoView.start();
            videoView.setMute(true);
        }
        else {
            getLifecycle().addObserver(new LifecycleEventObserver() {
                @Override
                public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
                    if (event == Lifecycle.Event.ON_RESUME) {
                        source.getLifecycle().removeObserver(this);

                        videoView.start();
                        videoView.setMute(true);
                    }
                }
            });
        }
    }

    /**
     * Holds a card row's views, looked up once at inflation. The position field records the last
     * index bound to the row.
     */
    public static class ViewHolder {
        public View itemView;
        public FrameLayout videoContainer;
        public MiloVideoView videoView;
        public ImageView avatarImage;
        public ImageView nationalImage;
        public TextView nicknameText;

        public ImageView headImage2;
        public FrameLayout vipContainer;
        public ImageView vipImage;
        public FrameLayout likeContainer;
        public GifImageView likeGif;
        public int position;
        public TextView ageText;
        public TextView infoText;
        public TextView nationalText;

        public View likeLayout;
        public View passLayout;
        public FrameLayout loadingLayout;
        public GifImageView connectGif;
        public View passView;
        public View likeView;

        public ViewHolder() {
        }
    }
}
