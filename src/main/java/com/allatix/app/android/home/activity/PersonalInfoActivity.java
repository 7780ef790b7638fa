/*
 * Shows one user's profile and the actions on it. onCreate reads the userId extra, wires the three
 * horizontal lists and the buttons, registers with EventBus and posts /user/profile. On success,
 * showProfile stores the result in userInfo and fills the views, state flags and lists. The
 * say-hi, call-check and profile requests all carry the activity's toString() as their tag, and
 * onDestroy cancels that tag, ends the EventBus registration and dismisses the pay popup. A
 * SayHiEvent for the same userId switches the button row from Say Hi to Chat once a profile is
 * loaded.
 */
package com.allatix.app.android.home.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.allatix.app.android.R;
import com.allatix.app.android.mine.activity.DiamondsActivity;
import com.allatix.app.android.mine.activity.VipActivity;
import com.milero.michat.ui.TalkActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.Collections;

import app.common.core.ui.BaseActivity;
import app.common.util.ApiHelper;
import app.common.util.DensityUtils;
import app.common.util.HttpManager;
import app.common.util.ToastUtils;
import app.common.util.image.ImageLoader;
import app.data.remote.bean.PhotoItem;
import app.data.remote.bean.UserProfile;
import app.databinding.ActivityPersonalInfoBinding;
import app.event.SayHiEvent;
import app.home.adapter.GiftAdapter;
import app.home.adapter.PhotoAdapter;
import app.home.adapter.VideoAdapter;
import app.home.callback.CallPermissionCallback;
import app.home.callback.SayHiCallback;
import core.helper.AppHelper;

/**
 * A user's profile: who they are, their gifts, photos and videos, and say hi / chat / call.
 */
public class PersonalInfoActivity extends BaseActivity {

    public Context context;
    /**
     * Read from the "userId" extra that start sets; sent with every request here and compared with
     * SayHiEvent.callerId.
     */
    public String userId;
    /**
     * Null until the profile request succeeds; the photo click and onSayHi both read it.
     */
    public UserProfile userInfo;
    public ActivityPersonalInfoBinding binding;
    public PayPopup payPopup;
    public GiftAdapter giftAdapter;
    public PhotoAdapter photoAdapter;
    public VideoAdapter videoAdapter;

    public static void start(Context context, String userId) {
        context.startActivity(new Intent(context, PersonalInfoActivity.class).putExtra("userId", userId));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        userId = getIntent().getStringExtra("userId");
        binding = ActivityPersonalInfoBinding.inflate(getLayoutInflater());
        setContentView(binding.root);
        payPopup = new PayPopup(this);
        giftAdapter = new GiftAdapter(this);
        photoAdapter = new PhotoAdapter(this);
        videoAdapter = new VideoAdapter(this);
        list(binding.rvGifts, giftAdapter);
        list(binding.rvPhotos, photoAdapter);
        list(binding.rvVideos, videoAdapter);
        // Sharp photos open full size; locked ones stay closed.
        photoAdapter.setOnItemClickListener((adapter, view, position) -> {
            // With isBlurred set, every photo url is collected; otherwise only the first one is.
            // For example, with four photos and isBlurred false, urls holds one entry: a tap at
            // position 2 fails the size check and opens nothing, while a tap at 0 opens the
            // viewer.
            ArrayList<String> urls = new ArrayList<>();
            for (PhotoItem photo : userInfo.photos) {
                if (photoAdapter.isBlurred || urls.isEmpty()) {
                    urls.add(photo.url);
                }
            }
            if (position < urls.size()) {
                ImageReviewActivity.start(this, urls, position);
            }
        });
        binding.ivBack.setOnClickListener(v -> finish());
        binding.btnSayHi.setOnClickListener(v -> {
            // SayHiCallback is handed this activity and userId; the toString() tag ties the
            // request to this screen, so onDestroy's cancelTag covers it.
            showLoading();
            ApiHelper.sayHi(toString(), userId, new SayHiCallback(this, userId));
        });
        binding.btnChat.setOnClickListener(v -> TalkActivity.startByUserId(this, userId));
        binding.btnVideo.setOnClickListener(v -> checkCall("videoChat"));
        binding.btnVoice.setOnClickListener(v -> checkCall("voiceChat"));
        // Paired with unregister in onDestroy; onSayHi's null check drops any event that arrives
        // before the profile has loaded.
        EventBus.getDefault().register(this);
        showLoading();
        HttpManager.getInstance().post(toString(), "/user/profile", Collections.singletonMap("userId", userId), UserProfile.class,
                new HttpManager.Callback<UserProfile>() {
                    @Override
                    public void onSuccess(UserProfile data) {
                        hideLoading();
                        showProfile(data);
                    }

                    @Override
                    public void onError(int code, String msg) {
                        hideLoading();
                        // On failure nothing is filled in; the user sees a toast, and the code and
                        // message are reported under this screen and loadProfile.
                        ToastUtils.show(R.string.profile_load_failed);
                        AppHelper.Companion.reportError("PersonalInfoActivity", "loadProfile", code, msg);
                    }
                });
    }

    void list(RecyclerView view, RecyclerView.Adapter<?> adapter) {
        view.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        view.setAdapter(adapter);
    }

    void showProfile(UserProfile profile) {
        userInfo = profile;
        // 48dp, converted to pixels for this screen's density, is the rounding argument; the same
        // placeholder drawable is passed for both image slots.
        ImageLoader.loadRoundedImage(this, profile.avatar, binding.ivAvatar, R.drawable.milo_anchor_place_holder,
                R.drawable.milo_anchor_place_holder, DensityUtils.dp2px(this, 48));
        ImageLoader.loadImage(this, profile.countryFlag, binding.ivFlag, 0, 0);
        binding.tvNickname.setText(profile.nickname);
        binding.tvInfo.setText(getString(R.string.profile_info, profile.age, profile.country));
        // The state row shows only for online users; inside it, busy takes precedence over online
        // for both the label and the dot's background.
        binding.llState.setVisibility(profile.online ? View.VISIBLE : View.GONE);
        binding.tvState.setText(profile.busy ? R.string.busy : R.string.online);
        binding.viewState.setBackgroundResource(profile.busy ? R.drawable.shape_busy_state_icon_bg : R.drawable.shape_online_state_icon_bg);
        // Unlocked photos show all sharp (see PhotoAdapter.isBlurred).
        photoAdapter.isBlurred = profile.unlocked;
        videoAdapter.isBlurred = profile.unlocked;
        giftAdapter.setList(profile.gifts);
        photoAdapter.setList(profile.photos);
        videoAdapter.setList(profile.videos);
        // saidHi decides whether the row offers Say Hi or Chat; the whole action row is made
        // visible only here, after a profile has loaded.
        showHi(profile.saidHi);
        binding.llActions.setVisibility(View.VISIBLE);
    }

    void showHi(boolean saidHi) {
        binding.btnSayHi.setVisibility(saidHi ? View.GONE : View.VISIBLE);
        binding.btnChat.setVisibility(saidHi ? View.VISIBLE : View.GONE);
    }

    void checkCall(String callType) {
        showLoading();
        // CallPermissionCallback receives this activity and the call type; the loading view goes
        // up before the request, and the tag lets onDestroy cancel it.
        ApiHelper.allowCall(toString(), userId, callType, new CallPermissionCallback(this, callType));
    }

    /** Another screen said hi to this user (e.g. a second profile of the same user). */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSayHi(SayHiEvent event) {
        // Nothing changes before the profile has loaded or for another user's event; saidHi is
        // also stored so the held profile matches the buttons.
        if (userInfo != null && userId.equals(event.callerId)) {
            userInfo.saidHi = true;
            showHi(true);
        }
    }

    public void showLoading() {
        binding.loading.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        binding.loading.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        // Unregister first so no event reaches a screen that is being torn down; then cancel this
        // screen's requests by tag and dismiss the popup so its window is not left attached to a
        // destroyed activity.
        EventBus.getDefault().unregister(this);
        HttpManager.getInstance().cancelTag(toString());
        payPopup.dismiss();
        super.onDestroy();
    }

    /** Offers VIP or diamonds when a free action is used up; the source goes with the VIP order. */
    public static class PayPopup extends PopupWindow {
        public final PersonalInfoActivity activity;
        /**
         * Set by show and read when the VIP option is tapped; it stays 0 until show is first
         * called.
         */
        public int source;

        public PayPopup(PersonalInfoActivity activity) {
            // Full width, content height and focusable; the layout is inflated with no parent.
            super(LayoutInflater.from(activity).inflate(R.layout.pop_personal_pay, null),
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            this.activity = activity;
            getContentView().findViewById(R.id.tv_pay_vip).setOnClickListener(v -> {
                dismiss();
                // The popup closes first, then the VIP store opens with source as a string, so 3
                // becomes "3".
                VipActivity.start(activity, String.valueOf(source));
            });
            getContentView().findViewById(R.id.tv_pay_diamonds).setOnClickListener(v -> {
                dismiss();
                DiamondsActivity.start(activity);
            });
        }

        public void show(int source) {
            // Stored before showing, so a VIP tap sends this showing's source rather than an
            // earlier one.
            this.source = source;
            showAtLocation(activity.binding.root, Gravity.CENTER, 0, 0);
        }
    }
}
