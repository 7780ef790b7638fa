/*
 * Runs a one-to-one chat screen with a single peer whose profile arrives as JSON in the launching
 * intent. onCreate loads the newest page of history from the NIM message service into the
 * MessageAdapter list. It then registers observers so incoming messages, status changes and typing
 * notifications merge into that same list. Outgoing text, image, voice, gift and answer messages
 * are appended at once through onMessageSent and then handed to SendMessageUtils for delivery. The
 * inputMode field and the hideKeyboard/postShowKeyboard pair coordinate the keyboard, the emoji
 * panel and the hold-to-talk recorder. Observers, EventBus and handler posts attached in onCreate
 * are released in onDestroy, and the peer is marked as the chatting account only from onResume
 * until onPause.
 */
package com.milero.michat.ui;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.milero.michat.tools.SendMessageUtils;
import com.allatix.app.android.home.activity.PersonalInfoActivity;
import com.allatix.app.android.mine.activity.DiamondsActivity;
import com.allatix.app.android.mine.activity.VipActivity;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.media.record.AudioRecorder;
import com.netease.nimlib.sdk.media.record.IAudioRecordCallback;
import com.netease.nimlib.sdk.media.record.RecordType;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;

import app.base.common.helper.ChatHelper;
import app.base.common.helper.SharedPreferencesManager;
import app.chat.core.R;
import app.chat.core.adapter.AnswerAdapter;
import chat.message.adapter.MessageAdapter;
import chat.attachment.AvInviteAttachment;
import app.chat.core.attachment.CustomAttachment;
import app.chat.core.attachment.PrivateImageAttachment;
import app.chat.core.attachment.QaAttachment;
import app.chat.core.attachment.UnlockedPhotoAttachment;
import app.chat.core.bean.AnswerItem;
import app.chat.core.bean.TradeTip;
import app.chat.core.bean.UserBean;
import app.chat.core.bean.event.BlockEvent;
import app.chat.core.bean.event.GiftEvent;
import app.chat.core.bean.event.RefreshMessageEvent;
import app.chat.core.bean.event.RobotLocationEvent;
import app.chat.core.bean.event.VipChangedEvent;
import app.chat.core.bean.request.PhotoUnlockRequest;
import app.chat.core.bean.request.UserRelationRequest;
import app.chat.core.bean.response.CallInfo;
import app.chat.core.bean.response.PhotoUnlockResult;
import app.chat.core.bean.response.UnlockInfo;
import app.chat.core.call.av.model.CallStateHolder;
import app.chat.core.call.av.model.CallType;
import app.chat.core.databinding.ActivityTalkBinding;
import app.chat.core.repository.ServerApi;
import app.chat.core.repository.UserCache;
import app.chat.core.repository.UserQueryCallback;
import app.chat.core.repository.VipRepository;
import app.chat.core.repository.call.CallCallback;
import app.chat.core.repository.call.CallRepository;
import app.chat.core.service.AppRouters;
import app.chat.core.service.OnMessageActionListener;
import app.chat.core.service.display.DensityUtil;
import app.chat.core.ui.BaseActivity;
import app.chat.core.ui.BuyPhotoDialog;
import app.chat.core.ui.GiftDialog;
import app.chat.core.ui.RecordTimerTask;
import app.chat.core.ui.TalkChildClickListener;
import app.chat.core.ui.TalkEmojiPanelTask;
import app.chat.core.ui.TalkInputWatcher;
import app.chat.core.ui.TalkListTouchListener;
import app.chat.core.ui.TalkRefreshListener;
import app.chat.core.ui.TalkRelationCallback;
import app.chat.core.ui.TalkSensorListener;
import app.chat.core.ui.TalkTextSendCallback;
import app.chat.core.ui.TalkVipCallback;
import app.chat.core.util.AppConfig;
import app.chat.core.util.ImageEngines;
import app.chat.core.util.Logger;
import app.chat.core.util.SensorHelper;
import app.audio.ShortAudioPlayer;
import app.event.CallbackHub;
import app.chat.core.util.text.TextProcessor;
import app.chat.core.widget.SpaceItemDecoration;
import app.main.lib.base.data.store.AppPreferences;
import app.main.lib.base.data.store.GsonProvider;
import app.main.lib.base.data.store.popup.UserOptionPopup;
import app.main.lib.base.manager.ApiServiceProvider;
import app.main.lib.base.manager.RequestManagerImpl;
import app.main.lib.base.manager.UnlockPhotoObserver;
import app.main.lib.base.manager.UserRelationObserver;
import app.main.lib.base.view.vip.VipEntrance;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * One-to-one chat screen.
 */
public class TalkActivity extends BaseActivity implements View.OnClickListener, AppConfig, SendMessageUtils.Callback {

    /**
     * Peer being chatted with, parsed from the intent in onCreate. Its accountId addresses
     * messages and identifies the session. Its uuid is used for the relation query, blocking, the
     * option popup and the profile page.
     */
    public UserBean userBean;
    /**
     * Fixed to P2P; every message built here from the peer's accountId uses it, and the gift
     * dialog receives it too.
     */
    public SessionTypeEnum sessionType = SessionTypeEnum.P2P;
    public MessageAdapter messageAdapter;
    public ActivityTalkBinding binding;
    /**
     * One callback per feature group, created in onCreate and detached in onDestroy. Each holds
     * only a weak reference back to this activity, so a late permission result cannot act on a
     * destroyed screen.
     */
    public PermissionCallback picturePermissionCallback;
    public PermissionCallback videoPermissionCallback;
    public PermissionCallback audioPermissionCallback;
    public PermissionCallback voicePermissionCallback;
    /**
     * Created on first need and then reused; showBuyPhotoDialog replaces its listener on every
     * show, so the listener always refers to the latest message.
     */
    public BuyPhotoDialog buyPhotoDialog;
    /**
     * Set in onDestroy; the phone-ring animation checks it before restarting itself, which ends
     * the otherwise endless loop.
     */
    public boolean destroyed;
    public SensorHelper sensorHelper;
    /**
     * Cleared by hideKeyboard and set again by showKeyboardRunnable. When it is false, the next
     * keyboard show moves the cursor to the end of the text instead of keeping the old selection.
     */
    public boolean restoreSelection = true;
    /**
     * Posted by postShowKeyboard with a 100 ms delay. It focuses the input and shows the soft
     * keyboard, then scrolls the list to the bottom after a further 200 ms so the newest message
     * is in view once the keyboard has had time to open.
     */
    public final Runnable showKeyboardRunnable = new Runnable() {
        @Override
        public void run() {
            binding.layoutMsg.etContent.requestFocus();
            if (!restoreSelection) {
                EditText etContent = binding.layoutMsg.etContent;
                etContent.setSelection(etContent.getText().length());
                restoreSelection = true;
            }
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(binding.layoutMsg.etContent, 0);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    scrollToBottom();
                }
            }, 200);
        }
    };
    /**
     * Input panel state: 0 means nothing is open (set by the back key), 2 the text keyboard, 3 the
     * emoji panel and 4 the hold-to-talk voice button. The emoji and voice icons each toggle
     * between their own mode and 2.
     */
    public int inputMode = 0;
    /**
     * Sorts messages oldest first by time. Returning the sign of the long difference avoids
     * casting it to int, where a gap of 5,000,000,000 ms would wrap around and flip the order.
     */
    public static final Comparator<IMMessage> MESSAGE_TIME_COMPARATOR = (o1, o2) -> {
        long time = o1.getTime() - o2.getTime();
        return time == 0 ? 0 :
                (time < 0 ? -1 : 1);
    };
    public int pendingPosition;

    /**
     * Receives every page requested by loadOlderMessages. Each page is older than anything already
     * shown, so it is prepended at index 0; only the first page scrolls to the bottom.
     */
    public final RequestCallback<List<IMMessage>> loadMessagesCallback = new RequestCallbackWrapper<List<IMMessage>>() {
        @Override
        public void onResult(int code, List<IMMessage> messages, Throwable exception) {
            if (code == ResponseCode.RES_SUCCESS && exception == null) {
                if (messages != null) {
                    binding.srlRefresh.setRefreshing(false);
                    Logger.log("loadMsgCallBack", "messages size=" + messages.size());

                    // On the first page only, entries that already reached the list through
                    // incomingMessageObserver before the query returned are removed, so prepending
                    // the page does not show them twice. isTheSame decides the match, and at most
                    // one old entry is removed per loaded message.
                    if (firstLoad && messageAdapter.getItemCount() > 0) {
                        for (IMMessage message : messages) {
                            for (IMMessage oldMessage : messageAdapter.getData()) {
                                if (oldMessage.isTheSame(message)) {
                                    messageAdapter.remove(oldMessage);
                                    break;
                                }
                            }
                        }
                    }

                    messageAdapter.addData(0, messages);
                    if (firstLoad) {
                        scrollToBottom();
                    }
                    // Cleared after the first page, so later pull-to-refresh pages keep the scroll
                    // position and skip the duplicate check.
                    firstLoad = false;
                }
            } else {
                Logger.log("loadMsgCallBack", "exception");
                binding.srlRefresh.setRefreshing(false);
            }
        }
    };
    public boolean firstLoad = true;
    /**
     * Receives new messages for every session. Only messages whose session id equals the peer's
     * accountId are added, and the list is then re-sorted by time so each new entry takes its
     * place by time rather than by arrival.
     */
    public Observer<List<IMMessage>> incomingMessageObserver = new Observer<List<IMMessage>>() {
        @Override
        public void onEvent(List<IMMessage> messages) {
            if (messages == null || messages.isEmpty()) {
                return;
            }

            // Measured before anything is added, so it tells whether the user was already at the
            // last item. With an empty list both sides are -1 (NO_POSITION and 0 - 1), so the
            // first message to arrive still scrolls.
            LinearLayoutManager layoutManager = (LinearLayoutManager) binding.recyclerView.getLayoutManager();
            boolean isContinue = layoutManager.findLastCompletelyVisibleItemPosition() >= (messageAdapter.getItemCount() - 1);
            boolean addedSomething = false;

            for (IMMessage message : messages) {
                // A custom call-invite message that carries a non-empty roomId is given draft
                // status before it is added. The list then shows it with that status instead of
                // the one delivered by the service.
                if (message.getMsgType().getValue() == MsgTypeEnum.custom.getValue()) {
                    if (message.getAttachment() instanceof AvInviteAttachment) {
                        AvInviteAttachment attachment = (AvInviteAttachment) message.getAttachment();
                        Logger.log("----onNewMsgCome----", "----1");
                        if (!TextUtils.isEmpty(attachment.roomId)) {
                            Logger.log("----onNewMsgCome----", "----2");
                            message.setStatus(MsgStatusEnum.draft);
                        }
                    }
                }

                if (belongsToSession(message)) {
                    messageAdapter.getData().add(message);
                    addedSomething = true;
                }
            }
            // The adapter's list is changed directly rather than through addData, so a full
            // notifyDataSetChanged is required. It is skipped when the batch held nothing for this
            // session.
            if (addedSomething) {
                List<IMMessage> items = messageAdapter.getData();
                if (items.size() != 0) {
                    Collections.sort(items, MESSAGE_TIME_COMPARATOR);
                }
                messageAdapter.notifyDataSetChanged();
            }
            // Scrolls only when the batch's last message is for this peer and the user was at the
            // bottom, so reading older history is not interrupted. The early return above
            // guarantees the list is non-empty here.
            if (belongsToSession(messages.get(messages.size() - 1)) && isContinue) {
                scrollToBottom();
            }
        }
    };
    /**
     * Status updates from the service, such as a sent or failed state, are filtered to this peer
     * and merged by uuid through insertOrUpdateMessage.
     */
    public final Observer<IMMessage> messageStatusObserver = new Observer<IMMessage>() {
        @Override
        public void onEvent(IMMessage imMessage) {
            if (isMessageOfSession(TalkActivity.this, imMessage)) {
                insertOrUpdateMessage(imMessage);
            }
        }
    };

    /**
     * True while a finger is on the voice button. The recorder callback checks it because
     * onRecordStart can fire after the finger has already lifted.
     */
    public boolean recording = false;
    /**
     * True once the finger has moved past the isTouchOutside boundary, and also set by onStop.
     * updateRecordingUi mirrors it in the overlay.
     */
    public boolean cancelRecord = false;
    /**
     * Set by onRecordStart and cleared by stopRecording. MOVE handling and the failure toast both
     * wait for it to be true.
     */
    public boolean recordStarted = false;
    public long recordStartTime;
    /**
     * Callbacks from the AudioRecorder created in handleRecordTouch. A successful recording goes
     * through the same prepare, show and send sequence as sendMessage.
     */
    public IAudioRecordCallback recordCallback = new IAudioRecordCallback() {
        @Override
        public void onRecordReady() {
        }

        @Override
        public void onRecordStart(File audioFile, RecordType recordType) {
            // Marked as started even when the finger has already lifted, so a later failure still
            // shows its toast; the overlay and timer are set up only while the button is still
            // held.
            recordStarted = true;
            if (!recording) {
                return;
            }
            binding.tvRecordStatus.setText(R.string.release_to_end);
            binding.tvRecordStatus.setAlpha(0.8f);
            updateRecordingUi(false);
            binding.llRecord.setVisibility(View.VISIBLE);
            // Any earlier timer is cancelled before a new one ticks every 400 ms starting
            // immediately, so repeated starts do not leave two timers running.
            if (recordTimer != null) {
                recordTimer.cancel();
            }
            RecordTimerTask timerTask = new RecordTimerTask(TalkActivity.this);
            recordTimer = new Timer();
            recordTimer.schedule(timerTask, 0, 400);
        }

        @Override
        public void onRecordSuccess(File audioFile, long audioLength, RecordType recordType) {
            // Builds the audio message for the peer and stores the file and its length on
            // sendMessageUtils before the message is shown and sent.
            IMMessage audioMessage = MessageBuilder.createAudioMessage(userBean.accountId, sessionType, audioFile, audioLength);
            sendMessageUtils.audioFile = audioFile;
            sendMessageUtils.audioDuration = audioLength;
            ChatHelper.INSTANCE.prepareMessage(audioMessage);
            SendMessageUtils.Callback callback = sendMessageUtils.callback;
            if (callback != null) {
                callback.onMessageSent(audioMessage);
            }
            sendMessageUtils.send(audioMessage, false);
        }

        @Override
        public void onRecordFail() {
            // A failure reported before onRecordStart ever ran shows no toast.
            if (recordStarted) {
                ChatHelper.INSTANCE.showToast(R.string.record_failed);
            }
        }

        @Override
        public void onRecordCancel() {

        }

        @Override
        public void onRecordReachedMaxTime(int i) {
            // Hides the overlay and ends the recording through the recorder, passing the value
            // this callback received.
            binding.llRecord.setVisibility(View.GONE);
            audioRecorder.handleEndRecord(true, i);
        }
    };

    /**
     * Created on the first press and reused afterwards. handleRecordTouch starts it and
     * stopRecording completes it.
     */
    public AudioRecorder audioRecorder;
    /**
     * Both scale the recording level icon. onCreate sets their target, and amplitudeHandler
     * changes their end value before each pulse.
     */
    public ObjectAnimator scaleXAnimator, scaleYAnimator;
    public Timer recordTimer;
    public final Handler amplitudeHandler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The peak amplitude is scaled against 32767 to a level from 0 to 10. For example,
            // 20000 gives 20000 / 32767 * 10 = 6.1, truncated to 6, which pulses to 1.3. Levels 7
            // and 8 pulse to 1.4, 9 and 10 to 1.5, and anything else, such as level 0 below an
            // amplitude of 3277, to 1.1.
            int maxAmplitude = audioRecorder.getCurrentRecordMaxAmplitude();
            int level = (int) (maxAmplitude * 1.0f / 32767 * 10);
            switch (level) {
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                    scaleXAnimator.setFloatValues(1f, 1.3f);
                    scaleYAnimator.setFloatValues(1f, 1.3f);
                    break;
                case 7:
                case 8:
                    scaleXAnimator.setFloatValues(1f, 1.4f);
                    scaleYAnimator.setFloatValues(1f, 1.4f);
                    break;
                case 9:
                case 10:
                    scaleXAnimator.setFloatValues(1f, 1.5f);
                    scaleYAnimator.setFloatValues(1f, 1.5f);
                    break;
                default:
                    scaleXAnimator.setFloatValues(1f, 1.1f);
                    scaleYAnimator.setFloatValues(1f, 1.1f);
            }
            // Every message starts a fresh 350 ms set that plays both axes together, so each pulse
            // grows from 1 to the chosen scale.
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(scaleXAnimator, scaleYAnimator);
            animatorSet.setDuration(350);
            animatorSet.start();
        }
    };
    /**
     * Acts only while this screen is resumed, and only for notifications from this peer's P2P
     * session. The content is parsed as JSON, and only id 1001 is handled.
     */
    public Observer<CustomNotification> customNotificationObserver = new Observer<CustomNotification>() {
        @Override
        public void onEvent(CustomNotification customNotification) {
            if (!userBean.accountId.equals(customNotification.getSessionId())
                    || customNotification.getSessionType() != SessionTypeEnum.P2P
                    || getLifecycle().getCurrentState() != Lifecycle.State.RESUMED) {
                return;
            }
            String content = customNotification.getContent();
            try {
                JSONObject json = new JSONObject(content);
                int id = json.getInt("id");
                if (id == 1001) {
                    JSONObject data = json.getJSONObject("data");
                    // showTime counts seconds: 3 keeps the typing hint for 3000 ms, and 0 falls
                    // back to 2000 ms. Pending show and restore messages are dropped first, so a
                    // new notification restarts the period and an older restore cannot hide the
                    // hint early.
                    int showTime = data.getInt("showTime");
                    handler.removeMessages(101);
                    handler.removeMessages(102);
                    handler.sendEmptyMessage(101);
                    long delayTime = showTime * 1000;
                    if (delayTime == 0) {
                        delayTime = 2000;
                    }
                    handler.sendEmptyMessageDelayed(102, delayTime);
                }
            } catch (Exception ignored) {
            }
        }
    };
    // 101 shows the typing hint in place of the header info, 102 restores the header info
    @SuppressLint("HandlerLeak")
    public final Handler handler = new Handler(Looper.getMainLooper()) {
        // Runs on the main looper, so notification callbacks and delayed tasks posted here update
        // views on the UI thread. onDestroy removes everything still queued on it.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 101:
                    binding.tvInputing.setVisibility(View.VISIBLE);
                    binding.llHeadInfo.setVisibility(View.GONE);
                    break;
                case 102:
                    binding.tvInputing.setVisibility(View.GONE);
                    binding.llHeadInfo.setVisibility(View.VISIBLE);
                    break;
            }
        }
    };

    /**
     * Sends every outgoing message. It is created near the end of onCreate, and when its callback
     * is set, that callback is told about each message before send is called.
     */
    public SendMessageUtils sendMessageUtils;
    /**
     * Read by the buy-photo listener: false increments the stored prompt count, true resets it,
     * and null leaves it unchanged.
     */
    public UnlockInfo unlockInfo;

    /**
     * Serializes any user object to JSON in the talk_user extra. onCreate reads it back as a
     * UserBean, so the object's JSON fields must line up with UserBean's.
     */
    public static void startWithUser(Context context, Object social) {
        Intent intent = new Intent(context, TalkActivity.class);
        intent.putExtra("talk_user", new Gson().toJson(social));
        context.startActivity(intent);
    }

    /**
     * Looks up a single user by id on the server and opens the chat with the first result. A null
     * or empty result opens nothing, and a failure is only reported.
     */
    public static void startByUserId(final Context context, String userId) {
        List<String> userIds = Arrays.asList(new String[]{userId});
        ServerApi.Holder.INSTANCE.batchQueryUsers(context.toString(), userIds, new UserQueryCallback() {
            @Override
            public void onSuccess(Object users) {
                List<?> userBeans = (List<?>) users;
                if (userBeans != null && userBeans.size() > 0) {
                    startWithUser(context, userBeans.get(0));
                }
            }

            @Override
            public void onFailed(int errorCode, String errorMessage) {
                ServerApi.report(context.toString(), "batchQueryUsers-TalkActivity-startMe", 3000, errorCode + ":" + errorMessage);
            }

            @Override
            public void onStart() {

            }
        });
    }

    /**
     * Static forwarders that take the activity explicitly, for callers that hold a TalkActivity
     * reference.
     */
    public static void requestOlderMessages(TalkActivity activity) {
        activity.loadOlderMessages();
    }

    public static void requestUnlockPhoto(TalkActivity activity, IMMessage message) {
        activity.unlockPhoto(message);
    }

    public static void scrollListToBottom(TalkActivity activity) {
        activity.scrollToBottom();
    }

    public static boolean isMessageOfSession(TalkActivity talkActivity, IMMessage imMessage) {
        return talkActivity.belongsToSession(imMessage);
    }

    /**
     * Counts a touch as outside when it is left or right of the view, or more than 40 px above its
     * top; moving below the view never cancels. For example, with the view's top at y 500, a raw y
     * of 459 is outside, while 460 is not.
     */
    public static boolean isTouchOutside(View view, MotionEvent event) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return event.getRawX() < location[0] || event.getRawX() > location[0] + view.getWidth() || event.getRawY() < location[1] - 40;
    }

    /**
     * Checks the three recording permissions one at a time and requests only the first missing
     * one, with no result callback, so the user must press again after granting it. During a call
     * the press is refused, with a toast on ACTION_DOWN only so that move events do not repeat it.
     * It always returns false, so the button's own touch handling still runs.
     */
    public boolean onVoiceTouch(View v, MotionEvent event) {
        if (!CallbackHub.DispatcherHolder.instance.handler.hasPermission(that, Manifest.permission.RECORD_AUDIO)) {
            String[] permissions = {Manifest.permission.RECORD_AUDIO};
            CallbackHub.DispatcherHolder.instance.handler.requestPermissions(that, null, permissions);
            return false;
        }
        if (!CallbackHub.DispatcherHolder.instance.handler.hasPermission(that, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE};
            CallbackHub.DispatcherHolder.instance.handler.requestPermissions(that, null, permissions);
            return false;
        }
        if (!CallbackHub.DispatcherHolder.instance.handler.hasPermission(that, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
            CallbackHub.DispatcherHolder.instance.handler.requestPermissions(that, null, permissions);
            return false;
        }
        if (CallStateHolder.Holder.INSTANCE.isCalling()) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                ChatHelper.INSTANCE.showToast(R.string.answer_ing);
            }
            return false;
        }
        handleRecordTouch(v, event);
        return false;
    }

    public void onEmojiInput(String emoji) {
        Editable editable = binding.layoutMsg.etContent.getText();
        // /delete comes from the emoji view as a backspace marker. Sending a DEL key event lets
        // the field delete the same way a real key press would.
        if (emoji.equals("/delete")) {
            binding.layoutMsg.etContent.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
            return;
        }

        int start = binding.layoutMsg.etContent.getSelectionStart();
        int end = binding.layoutMsg.etContent.getSelectionEnd();

        // The selection start is -1 when the field has no cursor, so it is clamped to 0 and the
        // emoji is inserted at the start.
        if (start < 0) {
            start = 0;
        }
        editable.replace(start, end, emoji);
    }

    /**
     * Sends the tapped answer back to the question message's session as a custom message whose
     * remote extension marks it qaAnswer=1. It then reports the answer if the question carried
     * tracking ids.
     */
    public void onAnswerClick(AnswerAdapter adapter, IMMessage rootMessage, BaseQuickAdapter<?, ?> baseQuickAdapter, View view, int i) {
        hideRobotPanel();

        CustomAttachment answerAttachment = new CustomAttachment();
        AnswerItem item = adapter.getData().get(i);
        answerAttachment.label = item.title;
        answerAttachment.value = item.content;
        IMMessage msg = MessageBuilder.createCustomMessage(rootMessage.getSessionId(), SessionTypeEnum.P2P, answerAttachment);
        Map<String, Object> remoteExtension = msg.getRemoteExtension();
        if (remoteExtension == null) {
            remoteExtension = new HashMap<>();
        }
        remoteExtension.put("qaAnswer", "1");
        msg.setRemoteExtension(remoteExtension);
        sendMessage(msg);

        //打点
        Map<String, Object> rootRemoteExtension = rootMessage.getRemoteExtension();
        // Both ids are read as Integer and widened to long for the report; if either key is
        // absent, no report is made.
        if (rootRemoteExtension != null && rootRemoteExtension.containsKey("strategyId") && rootRemoteExtension.containsKey("userId")) {
            Integer strategyId = (Integer) rootRemoteExtension.get("strategyId");
            Integer userId = (Integer) rootRemoteExtension.get("userId");
            long strategy = strategyId.intValue();
            long user = userId.intValue();
            AppRouters.Holder.INSTANCE.router.reportStrategy("answer_QA_message", strategy, user);
        }
    }

    /**
     * Merges one message by uuid. A known uuid replaces the entry in place. An unknown outgoing
     * message is inserted before the first entry that is strictly newer. For example, with times
     * 10, 20 and 30, a new message at 25 lands at index 2, and one at 40 is appended.
     */
    public final void insertOrUpdateMessage(IMMessage message) {
        int index = indexOfMessage(message.getUuid());
        if (index < 0) {
            if (message.getDirect() == MsgDirectionEnum.Out) {
                List<IMMessage> items = messageAdapter.getData();
                // Outgoing messages no newer than the oldest shown entry (5 against 10, say) are
                // dropped, because they fall before the loaded history; an empty list always
                // accepts the message at index 0.
                boolean shouldInsert = items.size() == 0 || message.getTime() > items.get(0).getTime();
                if (!shouldInsert) {
                    return;
                }

                int i;
                for (i = 0; i < items.size(); i++) {
                    IMMessage existMessage = items.get(i);
                    if (message.getTime() < existMessage.getTime()) {
                        break;
                    }
                }

                messageAdapter.addData(i, message);
                messageAdapter.notifyItemChanged(i);
            }
        } else if (index < messageAdapter.getItemCount()) {
            messageAdapter.setData(index, message);
        }
    }

    /**
     * Requests 20 messages older than the oldest shown entry. With an empty list, an empty message
     * for this peer with time 0 serves as the anchor. Results arrive in loadMessagesCallback.
     */
    public final void loadOlderMessages() {
        IMMessage anchor = null;
        if (messageAdapter.getItemCount() == 0) {
            anchor = MessageBuilder.createEmptyMessage(userBean.accountId, sessionType, 0);
        } else {
            anchor = messageAdapter.getItem(0);
        }
        NIMClient
                .getService(MsgService.class)
                .queryMessageListEx(anchor, QueryDirectionEnum.QUERY_OLD, 20, true)
                .setCallback(loadMessagesCallback);
    }

    /**
     * Finds the listed copy with the same uuid (the last match if there are several), marks it
     * sending, and moves it to the bottom by removing it and re-adding it through onMessageSent.
     * The given message is then sent with the resend flag set, even when no listed copy was found.
     */
    public final void resendMessage(IMMessage message) {
        IMMessage newMessage = null;
        for (IMMessage item : messageAdapter.getData()) {
            if (TextUtils.equals(item.getUuid(), message.getUuid())) {
                newMessage = item;
            }
        }
        if (newMessage != null) {
            newMessage.setStatus(MsgStatusEnum.sending);
            messageAdapter.remove(newMessage);
            onMessageSent(newMessage);
        }
        sendMessageUtils.send(message, true);
    }

    /**
     * Registers or unregisters all three observers together. The same instances are passed both
     * times, so the false call in onDestroy detaches exactly what onCreate attached.
     */
    public void observeMessages(boolean register) {
        MsgServiceObserve service = NIMClient.getService(MsgServiceObserve.class);
        service.observeCustomNotification(customNotificationObserver, register);
        service.observeReceiveMessage(incomingMessageObserver, register);
        service.observeMsgStatus(messageStatusObserver, register);
    }

    /**
     * Appends at the end without regard to time and redraws the whole list.
     */
    @Override
    public void updateMessage(IMMessage message) {
        messageAdapter.addData(message);
        messageAdapter.notifyDataSetChanged();
    }

    /**
     * Jumps to the last adapter position without animation; callers that follow a layout change
     * delay it by 200 ms.
     */
    public final void scrollToBottom() {
        binding.recyclerView.scrollToPosition(messageAdapter.getItemCount() - 1);
    }

    /**
     * Order matters here. The binding and EventBus registration come first. The peer must parse
     * before anything reads userBean. The adapter must exist before loadOlderMessages and the
     * observers add to it, and sendMessageUtils is created last, so nothing can send before then.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = ActivityTalkBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        EventBus.getDefault().register(this);

        String userInfoString = getIntent().getStringExtra("talk_user");
        userBean = new Gson().fromJson(userInfoString, UserBean.class);
        // Creation stops with a ClassCastException when the extra is missing or the parsed user
        // has no accountId.
        if (userBean == null || userBean.accountId == null) {
            throw new ClassCastException("UserBean is not right");
        }

        int placeResId;
        // Gender "1" picks the male placeholder; any other value, including null, picks the female
        // one.
        if ("1".equals(userBean.gender)) {
            placeResId = R.mipmap.header_img_male_registration_act;
        } else {
            placeResId = R.mipmap.header_img_female_registration_act;
        }
        ChatHelper.INSTANCE.loadAvatar(this, binding.ivHead, userBean.avatarUrl, placeResId, placeResId);
        binding.tvNickname.setText(userBean.nickname);

        // Busy takes precedence over online, and when the peer is neither, the status row is
        // hidden.
        if (userBean.busy) {
            binding.ivOnline.setImageResource(R.drawable.img_busy);
            binding.tvOnline.setText(R.string.str_busy);
            binding.llOnline.setVisibility(View.VISIBLE);
        } else if (userBean.online) {
            binding.ivOnline.setImageResource(R.drawable.img_online);
            binding.tvOnline.setText(R.string.online);
            binding.llOnline.setVisibility(View.VISIBLE);
        } else {
            binding.llOnline.setVisibility(View.GONE);
        }

        // Group numbers must match the switch in PermissionCallback.onResult.
        picturePermissionCallback = new PermissionCallback(1, this);
        videoPermissionCallback = new PermissionCallback(2, this);
        audioPermissionCallback = new PermissionCallback(3, this);
        voicePermissionCallback = new PermissionCallback(4, this);

        // The signed-in user and the peer are both handed to the adapter, which needs them to
        // render the two sides of the conversation.
        UserBean currentUser = UserCache.Holder.INSTANCE.userStore.getCurrentUser();
        messageAdapter = new MessageAdapter(this, userBean, currentUser, this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        binding.recyclerView.setLayoutManager(layoutManager);
        SpaceItemDecoration itemDecoration = new SpaceItemDecoration(0, DensityUtil.INSTANCE.dp(16f), getResources().getColor(R.color.transparent), 0, 0);
        binding.recyclerView.addItemDecoration(itemDecoration);
        binding.recyclerView.setAdapter(messageAdapter);

        loadOlderMessages();

        // Tapping the field closes the more-options panel, switches to keyboard mode and schedules
        // the keyboard. Returning false lets the field still handle the tap itself, for example to
        // place the cursor.
        binding.layoutMsg.etContent.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                binding.layoutMsg.llMoreOption.setVisibility(View.GONE);
                inputMode = 2;
                postShowKeyboard();
            }
            return false;
        });
        binding.layoutMsg.etContent.addTextChangedListener(new TalkInputWatcher(this));
        binding.layoutMsg.btnVoice.setOnTouchListener(this::onVoiceTouch);

        // Only these child views report taps to TalkChildClickListener; any other child view needs
        // its id added here.
        messageAdapter.addChildClickViewIds(R.id.ll_av_talk, R.id.iv_alert, R.id.iv_head, R.id.fl_robot_location, R.id.fl_robot_image_out);
        messageAdapter.setOnItemChildClickListener(new TalkChildClickListener(this));
        binding.recyclerView.setOnTouchListener(new TalkListTouchListener(this));
        binding.srlRefresh.setOnRefreshListener(new TalkRefreshListener(this));
        binding.layoutMsg.emojiView.setOnEmojiListener(this::onEmojiInput);
        binding.layoutMsg.ivEmoji.setOnClickListener(this);
        binding.layoutMsg.ivVoice.setOnClickListener(this);
        binding.layoutMsg.ivSend.setOnClickListener(this);
        binding.layoutMsg.ivPicture.setOnClickListener(this);
        binding.layoutMsg.ivGift.setOnClickListener(this);
        binding.ivOption.setOnClickListener(this);
        binding.rlVideoTalk.setOnClickListener(this);
        binding.rlAudioTalk.setOnClickListener(this);
        binding.llNovip.setOnClickListener(this);
        binding.llHeadNav.setOnClickListener(this);

        observeMessages(true);
        // Checks VIP status once at start; vipRefresh repeats the check whenever a VipChangedEvent
        // arrives.
        VipRepository.Holder.INSTANCE.checkVip(toString(), TalkActivity.class.getSimpleName(), new TalkVipCallback(this));

        // The animators start with the range 1 to 1.5 and never repeat on their own;
        // amplitudeHandler sets the real range before each pulse.
        scaleXAnimator = ObjectAnimator.ofFloat(binding.ivRecordMax, "scaleX", 1f, 1.5f);
        scaleYAnimator = ObjectAnimator.ofFloat(binding.ivRecordMax, "scaleY", 1f, 1.5f);
        scaleXAnimator.setRepeatCount(0);
        scaleYAnimator.setRepeatCount(0);

        // Starts the looping animation on the video-call icon, which keeps restarting until
        // destroyed is set.
        startPhoneRingAnimation();

        // action 0 shows the question panel, action 8 hides it
        messageAdapter.listener = new OnMessageActionListener() {
            @Override
            public void onMessageAction(int i, IMMessage msg) {
                if (i == 0) {
                    binding.rlQA.setVisibility(View.VISIBLE);

                    //显示问题和答案
                    QaAttachment attachment = (QaAttachment) msg.getAttachment();
                    LinearLayoutManager answerLayoutManager = new LinearLayoutManager(TalkActivity.this, RecyclerView.VERTICAL, false);
                    binding.rvAnswer.setLayoutManager(answerLayoutManager);
                    AnswerAdapter answerAdapter = new AnswerAdapter(attachment.answers);
                    binding.rvAnswer.setAdapter(answerAdapter);
                    binding.tvQuestion.setText(attachment.question);

                    //打点（第一次显示的时候打点一次）
                    Map<String, Object> localExtension = msg.getLocalExtension();
                    // Reports read_QA_message only when the message's local readStatus is missing,
                    // null or false, and only if the question carries both strategyId and userId.
                    if (localExtension == null || !localExtension.containsKey("readStatus") || localExtension.get("readStatus") == null || !(Boolean) localExtension.get("readStatus")) {
                        Map<String, Object> remoteExtension = msg.getRemoteExtension();
                        if (remoteExtension != null && remoteExtension.containsKey("strategyId") && remoteExtension.containsKey("userId")) {
                            Integer strategyId = (Integer) remoteExtension.get("strategyId");
                            Integer userId = (Integer) remoteExtension.get("userId");
                            long strategy = strategyId.intValue();
                            long user = userId.intValue();
                            AppRouters.Holder.INSTANCE.router.reportStrategy("read_QA_message", strategy, user);
                        }
                    }
                    // Answer taps hand the root question message to onAnswerClick, so the reply
                    // goes to that message's session.
                    answerAdapter.setOnItemClickListener((adapter, view, position) -> onAnswerClick(answerAdapter, msg, adapter, view, position));
                } else if (i == 8) {
                    hideRobotPanel();
                }
            }
        };

        Gson gson = new Gson();
        // An enabled trade tip from preferences is shown above the chat and hidden after
        // tip.duration milliseconds. The hide is posted on the main handler, so onDestroy cancels
        // it if the screen closes first.
        String tipJson = AppPreferences.getInstance().preferences.getString("tradeTip", "");
        TradeTip tip = gson.fromJson(gson.toJson(tipJson != null
                ? GsonProvider.Holder.INSTANCE.fromJson(tipJson, TradeTip.class) : null), TradeTip.class);
        if (tip != null && tip.enabled) {
            binding.tvTradeTips.setText(tip.text);
            binding.tvTradeTips.setVisibility(View.VISIBLE);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    binding.tvTradeTips.setVisibility(View.GONE);
                }
            }, tip.duration);
        }


        sendMessageUtils = new SendMessageUtils(this, this);
        // The sensor listener is registered in onResume and unregistered in onPause, so the sensor
        // is read only while this screen is in front.
        sensorHelper = new SensorHelper(this, new TalkSensorListener(this));

        // Queries the peer relation. The callback is stored in the request manager's map for this
        // activity's tag under a fresh key object before the request runs, and that same tag and
        // key are passed to UserRelationObserver.
        RequestManagerImpl requestManager = ServerApi.Holder.INSTANCE.requestManager;
        String tag = toString();
        String userId = userBean.uuid;
        TalkRelationCallback relationCallback = new TalkRelationCallback(this);
        Object key = new Object();
        HashMap<Object, UserQueryCallback> callbacks = requestManager.callbacks.get(tag);
        if (callbacks == null) {
            callbacks = new HashMap<>();
            requestManager.callbacks.put(tag, callbacks);
        }
        callbacks.put(key, relationCallback);
        ApiServiceProvider.Holder.INSTANCE.queryUserRelation(new UserRelationRequest(userId))
                .execute(new UserRelationObserver(requestManager, tag, tag, key));
    }

    @Override
    public void onClick(View v) {
        // From emoji mode the button returns to keyboard mode. From any other mode it hides the
        // keyboard and opens the emoji panel 200 ms later through TalkEmojiPanelTask, after the
        // keyboard has started to close.
        if (v.getId() == R.id.iv_emoji) {
            if (inputMode == 3) {
                inputMode = 2;
                binding.layoutMsg.ivVoice.setImageResource(R.mipmap.icon_voice_talk);
                binding.layoutMsg.llContent.setVisibility(View.VISIBLE);
                binding.layoutMsg.btnVoice.setVisibility(View.GONE);
                binding.layoutMsg.llMoreOption.setVisibility(View.GONE);
                postShowKeyboard();
            } else {
                inputMode = 3;
                hideKeyboard();
                handler.postDelayed(new TalkEmojiPanelTask(this), 200);
            }
        } else if (v.getId() == R.id.iv_voice) {
            // From voice mode the button restores the text field and keyboard. Switching to voice
            // waits on the three permissions, and the layout changes in voicePermissionCallback
            // (group 4) only when they are granted.
            if (inputMode == 4) {
                inputMode = 2;
                binding.layoutMsg.ivVoice.setImageResource(R.mipmap.icon_voice_talk);
                binding.layoutMsg.llContent.setVisibility(View.VISIBLE);
                binding.layoutMsg.btnVoice.setVisibility(View.GONE);
                binding.layoutMsg.llMoreOption.setVisibility(View.GONE);
                postShowKeyboard();
            } else {
                String[] permissions = {Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE};
                CallbackHub.DispatcherHolder.instance.handler.requestPermissions(that, voicePermissionCallback, permissions);
            }
        } else if (v.getId() == R.id.iv_send) {
            // Empty text only clears the field. Otherwise the field is cleared and the text
            // message is shown at once through onMessageSent. TextProcessor then handles the text
            // with the peer's language before TalkTextSendCallback continues with that same
            // message object.
            String text = binding.layoutMsg.etContent.getText().toString();
            if (TextUtils.isEmpty(text)) {
                binding.layoutMsg.etContent.setText("");
            } else {
                binding.layoutMsg.etContent.setText("");
                IMMessage message = MessageBuilder.createTextMessage(userBean.accountId, sessionType, text);
                onMessageSent(message);
                TextProcessor.getInstance().process(userBean.language, text, new TalkTextSendCallback(this, message));
            }
        } else if (v.getId() == R.id.ll_novip) {
            VipActivity.start(this, "1");
        } else if (v.getId() == R.id.iv_picture) {
            String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE};
            CallbackHub.DispatcherHolder.instance.handler.requestPermissions(this, picturePermissionCallback, permissions);
        } else if (v.getId() == R.id.iv_gift) {
            // The dialog is told about the peer and session and uses this activity as its
            // callback, so a gift it sends comes back through this class; type 1 is passed as it
            // stands.
            GiftDialog giftDialog = new GiftDialog();
            giftDialog.user = userBean;
            giftDialog.sessionType = sessionType;
            giftDialog.callback = this;
            giftDialog.type = 1;
            giftDialog.show(getSupportFragmentManager(), "giftDialog");
        } else if (v.getId() == R.id.iv_option) {
            Activity activity = that;
            String userId = userBean.uuid;
            // Opens the option popup for the peer's uuid, anchored on the window's decor view.
            new UserOptionPopup(activity, userId, 2).show(activity.getWindow().getDecorView());
        } else if (v.getId() == R.id.rl_video_talk) {
            // Each call button asks for its own permission set; the call itself starts only in the
            // matching PermissionCallback once permission is granted.
            String[] permissions = {Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA,
                    Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
            CallbackHub.DispatcherHolder.instance.handler.requestPermissions(this, videoPermissionCallback, permissions);
        } else if (v.getId() == R.id.rl_audio_talk) {
            String[] permissions = {Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE};
            CallbackHub.DispatcherHolder.instance.handler.requestPermissions(this, audioPermissionCallback, permissions);
        } else if (v.getId() == R.id.ll_head_nav) {
            openPersonalInfo();
        }
    }

    @Override
    public void onDestroy() {
        // Teardown mirrors onCreate. destroyed stops the ring loop, and the observers and EventBus
        // are detached. Clearing the main handler drops the typing-hint messages, the delayed
        // scrolls, any pending keyboard show and the trade-tip hide. Clearing the permission
        // callbacks makes late results do nothing.
        super.onDestroy();
        destroyed = true;
        observeMessages(false);
        ShortAudioPlayer.getInstance().stop();
        handler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
        if (picturePermissionCallback != null) {
            picturePermissionCallback.clearActivity();
        }
        if (audioPermissionCallback != null) {
            audioPermissionCallback.clearActivity();
        }
        if (videoPermissionCallback != null) {
            videoPermissionCallback.clearActivity();
        }
        if (voicePermissionCallback != null) {
            voicePermissionCallback.clearActivity();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With the more-options panel open, back only closes the panel and hides the keyboard;
        // super is not called, so the activity stays open.
        if (keyCode == KeyEvent.KEYCODE_BACK && binding.layoutMsg.llMoreOption.getVisibility() == View.VISIBLE) {
            hideKeyboard();
            inputMode = 0;
            binding.layoutMsg.llMoreOption.setVisibility(View.GONE);
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onNavBack(View v) {
        hideKeyboard();
        super.onNavBack(v);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Stops sensor updates while the screen is not in front; this mirrors the registration in
        // onResume.
        SensorHelper helper = sensorHelper;
        if (helper != null) {
            SensorManager sensorManager = helper.sensorManager;
            if (sensorManager != null && helper.sensor != null) {
                sensorManager.unregisterListener(helper.listener);
            }
        }

        // The chained assignment sets both CallStateHolder and the message service to the
        // no-chatting-account value, so neither treats this peer as the open conversation while
        // paused.
        String account = CallStateHolder.Holder.INSTANCE.chattingAccount = MsgService.MSG_CHATTING_ACCOUNT_NONE;
        NIMClient.getService(MsgService.class).setChattingAccount(account, SessionTypeEnum.P2P);
    }

    @Override
    public void onResume() {
        super.onResume();

        SensorHelper helper = sensorHelper;
        if (helper != null) {
            SensorManager sensorManager = helper.sensorManager;
            if (sensorManager != null) {
                Sensor sensor = helper.sensor;
                if (sensor != null) {
                    sensorManager.registerListener(helper.listener, sensor, SensorManager.SENSOR_DELAY_NORMAL);
                }
            }
        }

        // Marks this peer as the open conversation in both places, undoing what onPause set.
        String account = CallStateHolder.Holder.INSTANCE.chattingAccount = userBean.accountId;
        NIMClient.getService(MsgService.class).setChattingAccount(account, SessionTypeEnum.P2P);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Leaving the screen mid-recording flips the overlay to its cancel state;
        // stopRecording(true) then completes the recording as cancelled whether or not one had
        // started.
        if (recordStarted && !cancelRecord) {
            cancelRecord = true;
            updateRecordingUi(cancelRecord);
        }
        stopRecording(true);
    }

    /**
     * Asks the server to unlock the private photo in the message. Long.parseLong throws if photoId
     * is not a decimal number. The callback is stored in the request manager under this activity's
     * tag and a fresh key, which are also handed to UnlockPhotoObserver.
     */
    public final void unlockPhoto(IMMessage message) {
        PrivateImageAttachment imageAttachment = (PrivateImageAttachment) message.getAttachment();
        PhotoUnlockRequest request = new PhotoUnlockRequest(Long.parseLong(imageAttachment.photoId), userBean.accountId, message.getUuid());
        RequestManagerImpl requestManager = ServerApi.Holder.INSTANCE.requestManager;
        String tag = toString();
        UserQueryCallback callback = new UserQueryCallback() {
            @Override
            public void onSuccess(Object o) {
                PhotoUnlockResult result = (PhotoUnlockResult) o;

                //更新私照消息
                Map<String, Object> localExtension = message.getLocalExtension();
                if (localExtension == null) {
                    localExtension = new HashMap<>();
                }
                // The unlocked URL and price are kept in the message's local extension and written
                // to the message store, so the adapter can show the photo when the row is redrawn.
                localExtension.put("privatePhotoUrl", result.photoUrl);
                localExtension.put("buydiamonds", result.price);
                message.setLocalExtension(localExtension);

                //写入NIM数据库
                NIMClient.getService(MsgService.class).updateIMMessage(message);

                //刷新本地消息列表
                int index = 0;
                // Every row with the same uuid is redrawn; the loop does not stop at the first
                // match.
                for (IMMessage temp : messageAdapter.getData()) {
                    if (message.getUuid().equals(temp.getUuid())) {
                        messageAdapter.notifyItemChanged(index);
                    }
                    index++;
                }

                //通知对方已解锁
                UnlockedPhotoAttachment unlockedAttachment = new UnlockedPhotoAttachment(message.getUuid(), result.unlockId, result.price);
                IMMessage msg = MessageBuilder.createCustomMessage(userBean.accountId, sessionType, unlockedAttachment);
                sendMessage(msg);

                //提示解锁成功
                ChatHelper.INSTANCE.showToast(R.string.you_unlock_photo_info);

                //放大图片
                ImageActivity.start(TalkActivity.this, result.photoUrl);
            }

            @Override
            public void onFailed(int response, String rawMessage) {
                // Response 9 opens the diamonds page; any other failure only shows a toast.
                if (response == 9) {
                    DiamondsActivity.start(TalkActivity.this);
                } else {
                    ChatHelper.INSTANCE.showToast(R.string.you_unlock_photo_info_fail);
                }
            }

            @Override
            public void onStart() {

            }
        };
        Object key = new Object();
        HashMap<Object, UserQueryCallback> callbacks = requestManager.callbacks.get(tag);
        if (callbacks == null) {
            callbacks = new HashMap<>();
            requestManager.callbacks.put(tag, callbacks);
        }
        callbacks.put(key, callback);
        ApiServiceProvider.Holder.INSTANCE.unlockPhoto(request)
                .execute(new UnlockPhotoObserver(requestManager, tag, tag, key));
    }

    /**
     * Shows the purchase dialog for one private photo message; pressing buy starts unlockPhoto for
     * that message.
     */
    public final void showBuyPhotoDialog(IMMessage message) {
        if (buyPhotoDialog == null) {
            buyPhotoDialog = new BuyPhotoDialog();
        }

        buyPhotoDialog.listener = new BuyPhotoDialog.OnBuyListener() {
            @Override
            public void onBuy(View view) {
                requestUnlockPhoto(TalkActivity.this, message);
                // Tracks a prompt count in the milo_im preferences: an unlockInfo that is not
                // unlocked adds one (0 becomes 1), an unlocked one resets the count to 0, and a
                // null unlockInfo leaves it as it is.
                if (unlockInfo != null && unlockInfo.unlocked == false) {
                    int showUnlockPhotoDialog = SharedPreferencesManager.getManager("milo_im").getInt("showUnlockPhotoDialog", 0) + 1;
                    SharedPreferencesManager.getManager("milo_im").putInt("showUnlockPhotoDialog", showUnlockPhotoDialog);
                } else if (unlockInfo != null && unlockInfo.unlocked == true) {
                    SharedPreferencesManager.getManager("milo_im").putInt("showUnlockPhotoDialog", 0);
                }
            }
        };

        buyPhotoDialog.show(getSupportFragmentManager(), "buyPhotoDialog");
    }

    /**
     * Loads the animator set again on every cycle and restarts it from onAnimationEnd, so the icon
     * animates until onDestroy sets destroyed.
     */
    public final void startPhoneRingAnimation() {
        AnimatorSet animatorSet = (AnimatorSet) AnimatorInflater.loadAnimator(this, R.animator.animator_phone_incoming_call);
        animatorSet.setTarget(binding.ivVideoTalk);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!destroyed)
                    startPhoneRingAnimation();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        animatorSet.start();
    }

    @Override
    public void requestHideKeyboard() {
        hideKeyboard();
    }

    /**
     * Delays the keyboard by 100 ms, which gives panel visibility changes made just before the
     * call time to apply.
     */
    public final void postShowKeyboard() {
        handler.postDelayed(showKeyboardRunnable, 100);
    }

    /**
     * Drives recording from the voice button's touch stream. DOWN starts or restarts the shared
     * recorder and keeps the screen on. UP or CANCEL stops it and discards the recording if the
     * finger ended outside the button. MOVE only toggles the cancel state.
     */
    public final void handleRecordTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            recording = true;
            if (audioRecorder == null) {
                audioRecorder = new AudioRecorder(TalkActivity.this, RecordType.AAC, 120, recordCallback);
            }
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            audioRecorder.startRecord();
            // cancelRecord is reset after startRecord, so a cancel left over from an earlier press
            // does not carry into this one.
            cancelRecord = false;
        } else if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
            recording = false;
            boolean cancel = isTouchOutside(v, event);
            stopRecording(cancel);
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            recording = true;
            boolean cancel = isTouchOutside(v, event);
            // MOVE updates the overlay only after the recorder reports a start, and only when the
            // inside/outside state changes, so a run of moves does not redraw it repeatedly.
            if (recordStarted && cancelRecord != cancel) {
                cancelRecord = cancel;
                updateRecordingUi(cancelRecord);
            }
        }
    }

    /**
     * Ends any recording and restores the button and overlay. The argument is passed to
     * completeRecord as its cancel flag: true from onStop, and the outside-touch result from
     * handleRecordTouch.
     */
    public final void stopRecording(boolean cancelToast) {
        recordStarted = false;
        if (recordTimer != null) recordTimer.cancel();
        // setFlags with the value 0 and the keep-screen-on mask clears only that flag, undoing
        // what ACTION_DOWN set.
        getWindow().setFlags(0, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (audioRecorder != null) {
            audioRecorder.completeRecord(cancelToast);
        }
        binding.layoutMsg.btnVoice.setText(R.string.hold_and_talk);
        binding.layoutMsg.btnVoice.setAlpha(1f);
        binding.llRecord.setVisibility(View.GONE);
    }

    /**
     * true hides the level icon and colours the status red; false shows the icon with the
     * release-to-send text in grey.
     */
    public final void updateRecordingUi(boolean cancel) {
        if (cancel) {
            binding.tvRecordStatus.setText(R.string.release_to_end);
            binding.ivRecordMax.setVisibility(View.GONE);
            binding.tvRecordStatus.setTextColor(Color.RED);
        } else {
            binding.tvRecordStatus.setText(R.string.release_send);
            binding.ivRecordMax.setVisibility(View.VISIBLE);
            binding.tvRecordStatus.setTextColor(getResources().getColor(R.color.color_999999));
        }
    }

    /**
     * Does nothing while CallStateHolder reports busy. Otherwise it asks the server whether the
     * call may start, naming the entry as videoChat or voiceChat.
     */
    public void startCall(final CallType callType, final String source) {
        if (CallStateHolder.Holder.INSTANCE.isBusy())
            return;

        String enter = callType == CallType.VIDEO ? "videoChat" : "voiceChat";
        CallRepository
                .INSTANCE
                .requestCall(
                        toString(),
                        TalkActivity.class.getSimpleName(),
                        userBean.accountId,
                        enter,
                        new CallCallback() {
                            @Override
                            public void onFail(int response) {
                                ChatHelper.INSTANCE.showToast(R.string.get_vip_failed);
                            }

                            @Override
                            public void onCall(CallInfo info) {
                                // When the server returns a callId, its duration is used and the
                                // peer's accountId becomes the channel name; without one, all
                                // three stay null and 0.
                                String callId = null;
                                long duration = 0L;
                                String channelName = null;
                                if (!TextUtils.isEmpty(info.callId)) {
                                    callId = info.callId;
                                    duration = info.duration;
                                    channelName = userBean.accountId;
                                }
                                // callable starts the call. needUpgrade without VIP opens the
                                // diamonds page, and needUpgrade with VIP does nothing. Any other
                                // answer records the source and opens the VIP page with "3".
                                if (info.callable) {
                                    ChatHelper.INSTANCE.startCallWithInfo(that, callType, userBean, channelName, callId, duration);
                                } else if (info.needUpgrade) {
                                    if (!info.vip) {
                                        DiamondsActivity.start(that);
                                    }
                                } else {
                                    VipEntrance.Holder.INSTANCE.source = source;
                                    VipActivity.start(that, "3");
                                }
                            }
                        });
    }

    /**
     * Shared send path: the message is prepared, shown through the callback when one is set, and
     * then sent without the resend flag.
     */
    @Override
    public void sendMessage(IMMessage message) {
        SendMessageUtils sendMessageUtils = this.sendMessageUtils;
        ChatHelper.INSTANCE.prepareMessage(message);
        SendMessageUtils.Callback callback = sendMessageUtils.callback;
        if (callback != null) {
            callback.onMessageSent(message);
        }
        sendMessageUtils.send(message, false);
    }

    /**
     * Appends at the end and scrolls 200 ms later, after the new row has been laid out.
     */
    @Override
    public void onMessageSent(IMMessage message) {
        messageAdapter.addData(message);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollToBottom();
            }
        }, 200);
    }

    @Override
    public String getSessionId() {
        return userBean.accountId;
    }

    /**
     * Redraws just the row holding this uuid when it is present; otherwise it redraws the whole
     * list, because the message's position is unknown.
     */
    @Override
    public void onMessageStatusChanged(IMMessage message) {
        int index = indexOfMessage(message.getUuid());
        if (index >= 0 && index < messageAdapter.getItemCount())
            messageAdapter.notifyItemChanged(index);
        else
            messageAdapter.notifyDataSetChanged();
    }

    @Override
    public int getUserType() {
        return userBean.kind;
    }

    /**
     * Matches on the peer's accountId; a message with a null session id never belongs.
     */
    public final boolean belongsToSession(IMMessage message) {
        return message.getSessionId() != null && message.getSessionId().equals(userBean.accountId);
    }

    /**
     * Linear search that returns the first position whose uuid matches, or -1;
     * insertOrUpdateMessage and onMessageStatusChanged both rely on the -1.
     */
    public final int indexOfMessage(String uuid) {
        List<IMMessage> items = messageAdapter.getData();
        for (int i = 0; i < items.size(); i++) {
            if (TextUtils.equals(items.get(i).getUuid(), uuid)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Handles the image chosen through openPictureSelector; other requests and cancelled picks
        // are ignored.
        if (requestCode == PictureConfig.CHOOSE_REQUEST && resultCode == Activity.RESULT_OK) {
            List<LocalMedia> result = PictureSelector.obtainMultipleResult(data);

            ContentResolver contentResolver = getContentResolver();
            List<File> files = new ArrayList<>();
            for (LocalMedia media : result) {
                String path;
                // Whenever compression happened, the compressed path is used. A result that was
                // only cut uses the cut path, and an untouched one keeps its original path.
                if (media.isCut() && !media.isCompressed()) {
                    // 裁剪过
                    path = media.getCutPath();
                } else if (media.isCompressed() || (media.isCut() && media.isCompressed())) {
                    // 压缩过,或者裁剪同时压缩过,以最终压缩过图片为准
                    path = media.getCompressPath();
                } else {
                    // 原图
                    path = media.getPath();
                }

                File file;
                if (PictureMimeType.isContent(path) && !media.isCut() && !media.isCompressed()) {
                    // Android Q特有的影音格式（content://）
                    Uri contentUri = Uri.parse(path);
                    String[] proj = {MediaStore.Images.Media.DATA};
                    Cursor cursor = contentResolver.query(contentUri, proj, null, null, null);
                    cursor.moveToFirst();
                    String oriPath = cursor.getString(cursor.getColumnIndex(proj[0]));
                    cursor.close();
                    file = new File(oriPath);
                } else {
                    file = new File(path);
                }
                files.add(file);
            }
            // Only the first file is sent, matching the single-selection picker; an empty result
            // is reported instead.
            if (files.size() > 0) {
                File file = files.get(0);
                MessageBuilder.createImageMessage(userBean.accountId, sessionType, file);
                IMMessage imageMessage = MessageBuilder.createImageMessage(userBean.accountId, sessionType, file);
                sendMessageUtils.imageFile = file;
                ChatHelper.INSTANCE.prepareMessage(imageMessage);
                SendMessageUtils.Callback callback = sendMessageUtils.callback;
                if (callback != null) {
                    callback.onMessageSent(imageMessage);
                }
                sendMessageUtils.send(imageMessage, false);
            } else {
                ServerApi.report(TalkActivity.class.getSimpleName(), "selectPicture", 3012, "size=0");
            }
        }
    }

    /**
     * Clears restoreSelection so the next keyboard show moves the cursor to the end, and removes
     * focus from the field.
     */
    public void hideKeyboard() {
        restoreSelection = false;
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(binding.layoutMsg.etContent.getWindowToken(), 0);
        binding.layoutMsg.etContent.clearFocus();
    }

    public void hideRobotPanel() {
        binding.rlQA.setVisibility(View.GONE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void vipRefresh(VipChangedEvent event) {
        // Runs the same VIP check as onCreate whenever VIP status changes.
        VipRepository.Holder.INSTANCE.checkVip(toString(), TalkActivity.class.getSimpleName(), new TalkVipCallback(this));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refresh(RefreshMessageEvent event) {
        // Appends the event's message at the end without checking its session or time.
        messageAdapter.addData(event.message);
        messageAdapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getBlockEvent(BlockEvent event) {
        // Matches the blocked user by uuid rather than accountId and closes the chat.
        if (event.userId.equals(userBean.uuid)) {
            finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateRobotLocationMsg(RobotLocationEvent event) {
        // Replaces the first entry with the same uuid as the event's message; nothing happens if
        // it is not listed.
        int index = 0;
        for (IMMessage temp : messageAdapter.getData()) {
            if (temp.getUuid().equals(event.message.getUuid())) {
                messageAdapter.setData(index, event.message);
                break;
            }
            index += 1;
        }
    }

    /**
     * Receives any IMMessage posted on the default EventBus. The first listed entry with the same
     * uuid is marked read and redrawn.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void robotAVMsg(IMMessage message) {
        int index = 0;
        for (IMMessage temp : messageAdapter.getData()) {
            if (temp.getUuid().equals(message.getUuid())) {
                temp.setStatus(MsgStatusEnum.read);
                messageAdapter.notifyItemChanged(index);
                break;
            }
            index += 1;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void giveGiftEvent(GiftEvent event) {
        // Only gifts for this peer's session are merged; insertOrUpdateMessage drops an outgoing
        // gift older than the loaded history, but the list scrolls anyway.
        if (event.sessionId.equals(userBean.accountId)) {
            insertOrUpdateMessage(event.message);
            scrollToBottom();
        }
    }

    public static void openPictureSelector(TalkActivity talkActivity) {
        // Single-image gallery with compression enabled; the pick returns immediately and arrives
        // in onActivityResult under CHOOSE_REQUEST.
        PictureSelector.create(talkActivity)
                .openGallery(PictureMimeType.ofImage())
                .theme(R.style.picture_WeChat_style)
                .imageEngine(ImageEngines.Holder.INSTANCE)
                .isAndroidQTransform(true)
                .imageSpanCount(4)
                .selectionMode(PictureConfig.SINGLE)
                .isSingleDirectReturn(true)
                .isCompress(true)
                .minimumCompressSize(380)
                .compressQuality(80)
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    public final void openPersonalInfo() {
        // Returns without opening anything when the peer or its uuid is missing.
        if (userBean == null || TextUtils.isEmpty(userBean.uuid)) {
            return;
        }
        PersonalInfoActivity.start(this, userBean.uuid);
    }

    // 1: picture, 2: video call, 3: voice call, 4: voice input
    public static class PermissionCallback implements CallbackHub.StateCallback {
        public int permissionGroup;
        /**
         * Weak, so a permission result that arrives late does not keep a finished activity alive;
         * clearActivity empties it in onDestroy.
         */
        public WeakReference<TalkActivity> activityRef;

        public PermissionCallback(int permissionGroup, TalkActivity activity) {
            this.permissionGroup = permissionGroup;
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onResult(boolean granted) {
            // Once the reference is cleared or collected, the result is dropped.
            TalkActivity activity = activityRef != null ? activityRef.get() : null;
            if (activity == null) {
                return;
            }
            switch (permissionGroup) {
                case 1:
                    if (granted) {
                        TalkActivity.openPictureSelector(activity);
                    } else {
                        ChatHelper.INSTANCE.showToast(R.string.please_enable_permission);
                    }
                    break;
                case 2:
                    if (granted) {
                        activity.startCall(CallType.VIDEO, "chat_video_call");
                    } else {
                        ChatHelper.INSTANCE.showToast(R.string.open_permission_to_chat);
                    }
                    break;
                case 3:
                    if (granted) {
                        activity.startCall(CallType.AUDIO, "chat_voice_call");
                    } else {
                        ChatHelper.INSTANCE.showToast(R.string.open_permission_to_chat);
                    }
                    break;
                case 4:
                    if (granted) {
                        // Switches the input bar to hold-to-talk: the text field and the
                        // more-options panel are hidden, the voice button is shown, and the icon
                        // becomes a keyboard that switches back.
                        activity.inputMode = 4;
                        activity.binding.layoutMsg.llMoreOption.setVisibility(View.GONE);
                        activity.binding.layoutMsg.llContent.setVisibility(View.GONE);
                        activity.binding.layoutMsg.btnVoice.setVisibility(View.VISIBLE);
                        activity.binding.layoutMsg.ivVoice.setImageResource(R.mipmap.icon_keyboard_talk);
                        activity.hideKeyboard();
                    } else {
                        ChatHelper.INSTANCE.showToast(R.string.open_permission_to_chat);
                    }
                    break;
            }
        }

        /**
         * Called from onDestroy for each callback, so any later onResult returns at once.
         */
        public void clearActivity() {
            if (activityRef != null) {
                activityRef.clear();
            }
        }
    }
}
