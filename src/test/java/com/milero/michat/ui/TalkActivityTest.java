/*
 * Runs the chat screen's features end to end through its own controls: history is seeded into the
 * IM store with keep() before the screen opens, live messages arrive through RemotePeer.receive,
 * and everything the screen sends is read back from RemotePeer.sent. Between steps, tests change
 * the local account u10001 on the stub server (its vip flag and diamonds) to steer what the screen
 * does next. Started screens are read through started() or the shadow's intent queue, and
 * time-dependent behaviour is checked by moving the paused main-looper clock with idle() and
 * waitFor().
 */
package com.milero.michat.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.allatix.app.android.home.activity.PersonalInfoActivity;
import com.allatix.app.android.mine.activity.DiamondsActivity;
import com.allatix.app.android.mine.activity.VipActivity;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.milero.michat.agoras.rtm.AgoraCallInstance;
import com.milero.michat.agoras.rtm.AgoraRTCCallImpl;
import com.milero.michat.agoras.ui.AgoraVideoActivity;
import com.netease.nimlib.sdk.RemotePeer;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.attachment.AudioAttachment;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.chat.core.R;
import app.chat.core.attachment.CustomAttachment;
import app.chat.core.attachment.PrivateImageAttachment;
import app.chat.core.attachment.QaAttachment;
import app.chat.core.attachment.UnlockedPhotoAttachment;
import app.chat.core.bean.AnswerItem;
import app.chat.core.bean.UserBean;
import app.chat.core.bean.event.VipChangedEvent;
import app.chat.core.ui.GiftDialog;
import chat.message.main.attachment.GiftAttachment;
import chat.message.main.attachment.LocationAttachment;

/** Jobs C1-C3 and C5-C11 of the chat screen, from their starts. */
public class TalkActivityTest extends ChatScreen {
    /**
     * Fixed once when the class loads, so every timestamp seeded in a test is relative to the same
     * instant.
     */
    static final long NOW = System.currentTimeMillis();

    static IMMessage text(String s) {
        // Builds a P2P text message addressed to the peer account; it is only stored if passed to
        // keep().
        return MessageBuilder.createTextMessage(AVA, SessionTypeEnum.P2P, s);
    }

    static IMMessage custom(MsgAttachment attachment) {
        return MessageBuilder.createCustomMessage(AVA, SessionTypeEnum.P2P, attachment);
    }

    IMMessage lastSent() {
        // The newest message the screen sent, or null if it has sent none.
        return RemotePeer.sent.isEmpty() ? null : RemotePeer.sent.get(RemotePeer.sent.size() - 1);
    }

    @Test
    public void c1_opensWithHeaderAndHistory_pullLoadsOlder() throws Exception {
        // Seeds m0..m24 one minute apart, the last one a minute before NOW, with even i incoming.
        // The screen loads the newest 20, m5..m24, so position 19 is m24 (incoming, view type 1)
        // and position 18 is m23 (outgoing, view type 2).
        for (int i = 0; i < 25; i++) keep(text("m" + i), i % 2 == 0, NOW - (25 - i) * 60_000L);
        open("10002");
        assertEquals("Ava", a.binding.tvNickname.getText().toString());
        assertEquals("Online", a.binding.tvOnline.getText().toString());
        assertEquals(20, a.messageAdapter.getItemCount());
        assertEquals("m5", a.messageAdapter.getItem(0).getContent());
        assertEquals("m24", text(row(19), R.id.tv_content));
        assertEquals(1, a.messageAdapter.getItemViewType(19));
        assertEquals(2, a.messageAdapter.getItemViewType(18));

        // The refresh listener sits in SwipeRefreshLayout's private mListener field; calling
        // onRefresh on it stands for a pull, which loads the 5 older messages and ends the
        // spinner.
        java.lang.reflect.Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(a.binding.srlRefresh)).onRefresh();
        idle(50);
        assertEquals(25, a.messageAdapter.getItemCount());
        assertEquals("m0", a.messageAdapter.getItem(0).getContent());
        assertFalse(a.binding.srlRefresh.isRefreshing());

        UserBean lucia = new UserBean();
        lucia.uuid = "10003";
        lucia.accountId = "u10003";
        lucia.nickname = "Lucia";
        // With both busy and online set, the header shows "Busy".
        lucia.busy = lucia.online = true;
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        TalkActivity.startWithUser(host, lucia);
        // The first screen is destroyed before the second opens, and open() then replaces ctl and
        // a, leaving the teardown a single live screen.
        ctl.pause().stop().destroy();
        open(shadowOf(host).getNextStartedActivity());
        assertEquals("Busy", a.binding.tvOnline.getText().toString());
        assertEquals(0, a.messageAdapter.getItemCount());
    }

    @Test
    public void c2_sendsTypedTextWithEmoji_showsTranslationLine() throws Exception {
        open("10002");
        EditText et = a.binding.layoutMsg.etContent;
        // With an empty input, sending adds nothing.
        a.binding.layoutMsg.ivSend.performClick();
        assertEquals(0, a.messageAdapter.getItemCount());
        et.setText("hi");
        // The cursor is put at the end so the emoji items insert after "hi".
        et.setSelection(2);
        a.binding.layoutMsg.emojiView.performItemClick(null, 0, 0);
        a.binding.layoutMsg.emojiView.performItemClick(null, 1, 0);
        assertEquals("hi\uD83D\uDE00\uD83D\uDE02", et.getText().toString());
        // Backspace removes the last emoji as a whole, both of its UTF-16 chars, not half of the
        // pair.
        a.binding.layoutMsg.emojiView.performItemClick(null, 17, 0); // backspace
        assertEquals("hi\uD83D\uDE00", et.getText().toString());
        a.binding.layoutMsg.ivSend.performClick();
        assertEquals("", et.getText().toString());
        assertEquals(1, a.messageAdapter.getItemCount());
        // The row is added in sending state before the send completes, then turns to success and
        // hides its progress bar.
        assertEquals(MsgStatusEnum.sending, a.messageAdapter.getItem(0).getStatus());
        waitFor(() -> RemotePeer.sent.size() == 1);
        assertEquals("hi\uD83D\uDE00", lastSent().getContent());
        waitFor(() -> a.messageAdapter.getItemCount() == 1 && !shown(a.binding.recyclerView.getChildAt(0), R.id.pb_sending));
        assertEquals(MsgStatusEnum.success, a.messageAdapter.getItem(0).getStatus());
        assertFalse(shown(row(0), R.id.tv_content_translate));

        IMMessage translated = text("hola");
        // An incoming message with a "transformContent" remote extension gets a second line with
        // that text; the own message above shows none.
        translated.remoteExtension = new HashMap<>(Map.of("transformContent", "hello"));
        RemotePeer.receive(translated);
        waitFor(() -> a.messageAdapter.getItemCount() == 2);
        assertEquals("hello", text(row(1), R.id.tv_content_translate));
        assertTrue(shown(row(1), R.id.tv_content_translate));
    }

    void touch(View v, int action, float dx, float dy) {
        int[] at = new int[2];
        v.getLocationOnScreen(at);
        // Builds the event at the view's screen position plus an offset and dispatches it straight
        // to the view, skipping the window.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at[0] + dx, at[1] + dy, 0));
    }

    @Test
    public void c3_holdToRecordSends_slideOutDiscards_noRecordingInCall() throws Exception {
        open("10002");
        a.binding.layoutMsg.ivVoice.performClick();
        Button voice = a.binding.layoutMsg.btnVoice;
        // The voice button must be laid out (width above 0) before its screen position means
        // anything.
        waitFor(() -> voice.getVisibility() == View.VISIBLE && voice.getWidth() > 0);
        touch(voice, MotionEvent.ACTION_DOWN, 5, 5);
        assertTrue(shown(a.binding.getRoot(), R.id.ll_record));
        // Holding for 2000 ms of looper time is what the clip's duration of at least 2000
        // reflects.
        idle(2000);
        touch(voice, MotionEvent.ACTION_UP, 5, 5);
        waitFor(() -> RemotePeer.sent.size() == 1);
        AudioAttachment clip = (AudioAttachment) lastSent().getAttachment();
        assertTrue(clip.getDuration() >= 2000);
        assertEquals(11, a.messageAdapter.getItemViewType(0));

        touch(voice, MotionEvent.ACTION_DOWN, 5, 5);
        idle(1000);
        // Sliding 300 px above the button switches the prompt to release_to_end, and releasing
        // there drops the clip: still one sent message and one row.
        touch(voice, MotionEvent.ACTION_MOVE, 5, -300);
        assertEquals(a.getString(R.string.release_to_end), a.binding.tvRecordStatus.getText().toString());
        touch(voice, MotionEvent.ACTION_UP, 5, -300);
        idle(500);
        assertEquals(1, RemotePeer.sent.size());
        assertEquals(1, a.messageAdapter.getItemCount());
        assertFalse(shown(a.binding.getRoot(), R.id.ll_record));

        // The flag lives on a shared holder, so it is set only inside try and always reset in
        // finally.
        AgoraCallInstance.Holder.instance.inCall = true;
        try {
            touch(voice, MotionEvent.ACTION_DOWN, 5, 5);
            assertEquals(a.getString(R.string.answer_ing), ShadowToast.getTextOfLatestToast());
            assertFalse(a.recording);
            assertFalse(shown(a.binding.getRoot(), R.id.ll_record));
        } finally {
            AgoraCallInstance.Holder.instance.inCall = false;
        }
    }

    @Test
    public void recordCancelIsDecidedByReleasePosition() throws Exception {
        open("10002");
        View v = a.binding.layoutMsg.ivSend;
        waitFor(() -> v.getWidth() > 0);
        int[] at = new int[2];
        v.getLocationOnScreen(at);
        // r is the button's right edge, left plus width.
        float l = at[0], t = at[1], r = at[0] + v.getWidth();
        // The release counts as cancelled from 41 px above the top, not at 40; far below the
        // button still counts as inside, while one pixel past either side counts as outside.
        assertFalse(out(v, l, t - 40));
        assertTrue(out(v, l, t - 41));
        assertFalse(out(v, r, t + 5000));
        assertTrue(out(v, l - 1, t));
        assertTrue(out(v, r + 1, t));
    }

    static boolean out(View v, float x, float y) {
        return TalkActivity.isTouchOutside(v, MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void c5_picksAPictureAndSendsIt() throws Exception {
        open("10002");
        // The picker is started for a result; the test answers it with an empty file in the cache
        // dir, which is sent as an image whose path equals that file's path.
        a.binding.layoutMsg.ivPicture.performClick();
        idle(100);
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        File photo = new File(a.getCacheDir(), "pick.jpg");
        photo.createNewFile();
        LocalMedia media = new LocalMedia();
        media.setPath(photo.getPath());
        ArrayList<LocalMedia> picked = new ArrayList<>(List.of(media));
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra(PictureConfig.EXTRA_RESULT_SELECTION, picked));
        waitFor(() -> RemotePeer.sent.size() == 1);
        assertEquals(photo.getPath(), ((ImageAttachment) lastSent().getAttachment()).getPath());
        assertEquals(1, a.messageAdapter.getItemCount());
        assertEquals(6, a.messageAdapter.getItemViewType(0));
        assertNotNull(row(0));
    }

    @Test
    public void c6_sendsAGiftChosenInTheGiftDialog() throws Exception {
        open("10002");
        a.binding.layoutMsg.ivGift.performClick();
        idle(50);
        // The dialog is found by its "giftDialog" tag and its root view is the gift list; choosing
        // the first gift sends it and dismisses the dialog.
        GiftDialog dialog = (GiftDialog) a.getSupportFragmentManager().findFragmentByTag("giftDialog");
        RecyclerView gifts = (RecyclerView) dialog.getView();
        waitFor(() -> gifts.findViewHolderForAdapterPosition(0) != null);
        gifts.findViewHolderForAdapterPosition(0).itemView.performClick();
        waitFor(() -> RemotePeer.sent.size() == 1);
        assertEquals("Rose", ((GiftAttachment) lastSent().getAttachment()).giftName);
        assertNull(a.getSupportFragmentManager().findFragmentByTag("giftDialog"));
        View row = row(0);
        assertEquals("You gave Ava a Rose", text(row, R.id.tv_gaveGift));
        assertEquals("A rose for you", text(row, R.id.tv_des));
    }

    IMMessage lockedPhoto(String id) {
        // A private photo whose URL points at the stub server's /media path; it is neither stored
        // nor sent until a test does so.
        PrivateImageAttachment p = new PrivateImageAttachment();
        p.photoId = id;
        p.isPrivate = true;
        p.url = server.base + "/media/photo_" + id + ".png";
        return custom(p);
    }

    @Test
    public void c7_buysALockedPhoto() throws Exception {
        // Stored as incoming history; the returned message supplies the uuid the unlock notice
        // must reference.
        IMMessage photo = keep(lockedPhoto("2001"), true, NOW);
        open("10002");
        assertTrue(shown(row(0), R.id.iv_lock_image));
        row(0).findViewById(R.id.fl_robot_image_out).performClick();
        idle(50);
        DialogFragment buy = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("buyPhotoDialog");
        // Buying sends a notice for that message with price 20, shows a toast, opens ImageActivity
        // and leaves the account with 80 diamonds on the server; the row then loses its lock.
        buy.getView().findViewById(R.id.btn_buy).performClick();
        waitFor(() -> RemotePeer.sent.size() == 1);
        UnlockedPhotoAttachment notice = (UnlockedPhotoAttachment) lastSent().getAttachment();
        assertEquals(photo.getUuid(), notice.messageUuid);
        assertEquals(20, notice.price);
        assertEquals(a.getString(R.string.you_unlock_photo_info), ShadowToast.getTextOfLatestToast());
        Intent full = shadowOf(a).getNextStartedActivity();
        assertEquals(ImageActivity.class.getName(), full.getComponent().getClassName());
        assertEquals(80, server.user("u10001").get("diamonds").getAsInt());
        waitFor(() -> !shown(a.binding.recyclerView.getChildAt(0), R.id.iv_lock_image));
    }

    @Test
    public void unlockFailures_code9OpensDiamonds_otherShowsToast() throws Exception {
        open("10002");
        // With 5 diamonds, unlocking photo 2002 opens the diamonds screen, while photo 9999 only
        // shows the failure toast; neither sends a message.
        server.user("u10001").addProperty("diamonds", 5);
        a.unlockPhoto(lockedPhoto("2002"));
        waitFor(() -> DiamondsActivity.class.getName().equals(started()));
        a.unlockPhoto(lockedPhoto("9999"));
        waitFor(() -> a.getString(R.string.you_unlock_photo_info_fail).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(RemotePeer.sent.isEmpty());
    }

    @Test
    public void c8_liveMessagesStatusAndTypingNotice() throws Exception {
        for (int i = 0; i < 12; i++) keep(text("old" + i), true, NOW - 100_000 + i);
        open("10002");
        // Scrolled to the bottom first, because new messages move the list down only when the
        // bottom is already showing.
        a.binding.recyclerView.scrollToPosition(11); // at the bottom (the no-VIP bar may have cut the last row)
        idle(100);
        // One batch with a message from another account (u10003) and two from the peer in reverse
        // order: the other account's message is left out and the peer's are shown by time, "a" at
        // 12 and "b" at 13.
        RemotePeer.receive(keepTime(MessageBuilder.createTextMessage("u10003", SessionTypeEnum.P2P, "other"), NOW + 3),
                keepTime(text("b"), NOW + 2), keepTime(text("a"), NOW + 1));
        waitFor(() -> a.messageAdapter.getItemCount() == 14);
        assertEquals("a", a.messageAdapter.getItem(12).getContent());
        assertEquals("b", a.messageAdapter.getItem(13).getContent());
        waitFor(() -> lastVisible() == 13);

        // Scrolled to the top, a new message is added without moving the list down.
        a.binding.recyclerView.scrollToPosition(0);
        idle(100);
        RemotePeer.receive(keepTime(text("c"), NOW + 4));
        waitFor(() -> a.messageAdapter.getItemCount() == 15);
        idle(300);
        assertTrue(lastVisible() < 14);

        // A message sent from outside the screen also shows up in its list.
        com.milero.michat.tools.SendMessageUtils.send(text("from elsewhere"));
        waitFor(() -> a.messageAdapter.getItemCount() == 16);

        // A custom notice with id 1001 and showTime 3 swaps the header for the typing line; after
        // 50 + 2900 = 2950 ms it still shows, and by 3150 ms the header is back, matching a 3 s
        // display.
        RemotePeer.notify(AVA, "{\"id\":1001,\"data\":{\"showTime\":3}}");
        idle(50); // past the next frame: posted work waits behind the layout barrier
        assertEquals(View.VISIBLE, a.binding.tvInputing.getVisibility());
        assertEquals(View.GONE, a.binding.llHeadInfo.getVisibility());
        idle(2900);
        assertEquals(View.VISIBLE, a.binding.tvInputing.getVisibility());
        idle(200);
        assertEquals(View.GONE, a.binding.tvInputing.getVisibility());
        assertEquals(View.VISIBLE, a.binding.llHeadInfo.getVisibility());
    }

    static IMMessage keepTime(IMMessage m, long t) {
        // Only sets the time; unlike keep() it stores nothing.
        m.time = t;
        return m;
    }

    int lastVisible() {
        // Casts to LinearLayoutManager, so the list must use one.
        return ((androidx.recyclerview.widget.LinearLayoutManager) a.binding.recyclerView.getLayoutManager()).findLastVisibleItemPosition();
    }

    @Test
    public void c9_answersARobotQuestion() throws Exception {
        open("10002");
        QaAttachment qa = new QaAttachment();
        qa.question = "Coffee?";
        qa.answers = new ArrayList<>();
        for (String s : new String[]{"Yes", "No"}) {
            AnswerItem item = new AnswerItem();
            // Each answer's title is its first letter and its content the full word.
            item.title = s.substring(0, 1);
            item.content = s;
            qa.answers.add(item);
        }
        RemotePeer.receive(custom(qa));
        waitFor(() -> a.binding.rlQA.getVisibility() == View.VISIBLE);
        assertEquals("Coffee?", a.binding.tvQuestion.getText().toString());
        RecyclerView answers = a.binding.rvAnswer;
        waitFor(() -> answers.findViewHolderForAdapterPosition(1) != null);
        // Tapping the second answer sends "No" with a qaAnswer extension of "1", its position as a
        // string, and hides the question panel.
        answers.findViewHolderForAdapterPosition(1).itemView.performClick();
        waitFor(() -> RemotePeer.sent.size() == 1);
        assertEquals("No", ((CustomAttachment) lastSent().getAttachment()).value);
        assertEquals("1", lastSent().getRemoteExtension().get("qaAnswer"));
        assertEquals(View.GONE, a.binding.rlQA.getVisibility());
    }

    @Test
    public void c10_callButtonFollowsTheServersCallCheck() throws Exception {
        open("10002");
        // A non-VIP account is sent to the VIP screen instead of a call.
        a.binding.rlVideoTalk.performClick();
        waitFor(() -> VipActivity.class.getName().equals(started()));

        server.user("u10001").addProperty("vip", true);
        a.binding.rlVideoTalk.performClick();
        Intent[] call = {null};
        waitFor(() -> (call[0] = shadowOf(a).getNextStartedActivity()) != null);
        assertEquals(AgoraVideoActivity.class.getName(), call[0].getComponent().getClassName());
        // This call screen is not in ChatScreen's ctl, so the test hangs up and destroys it itself
        // before going on.
        ActivityController<AgoraVideoActivity> screen = Robolectric.buildActivity(AgoraVideoActivity.class, call[0]).setup();
        waitFor(() -> !RemotePeer.signals.isEmpty() && AVA.equals(RemotePeer.signals.get(RemotePeer.signals.size() - 1).account));
        assertEquals("invite", RemotePeer.signals.get(RemotePeer.signals.size() - 1).action);
        screen.get().findViewById(R.id.call_hangup).performClick();
        waitFor(() -> AgoraRTCCallImpl.status == 0);
        screen.pause().stop().destroy();

        // Without VIP and with 0 diamonds, the audio button opens the diamonds screen.
        server.user("u10001").addProperty("vip", false);
        server.user("u10001").addProperty("diamonds", 0);
        a.binding.rlAudioTalk.performClick();
        waitFor(() -> DiamondsActivity.class.getName().equals(started()));
    }

    @Test
    public void c11_headerNoVipBarVipChangeAndBlock() throws Exception {
        keep(custom(new LocationAttachment()), true, NOW);
        open("10002");
        a.binding.llHeadNav.performClick();
        Intent profile = shadowOf(a).getNextStartedActivity();
        assertEquals(PersonalInfoActivity.class.getName(), profile.getComponent().getClassName());
        a.binding.llNovip.performClick();
        assertEquals(VipActivity.class.getName(), started());
        // Before VIP, the location row shows its no-VIP layout; the VipChangedEvent makes the
        // screen hide the bar and rebind the row with its VIP layout.
        assertTrue(shown(row(0), R.id.ll_location_novip));

        server.user("u10001").addProperty("vip", true);
        EventBus.getDefault().post(new VipChangedEvent());
        waitFor(() -> a.binding.llNovip.getVisibility() == View.GONE);
        waitFor(() -> shown(a.binding.recyclerView.getChildAt(0), R.id.rl_location_vip));

        a.binding.ivOption.performClick();
        idle(50);
        // The block item sits in a popup window, reached through the application shadow's latest
        // popup; choosing it finishes the chat.
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_block).performClick();
        idle(50);
        assertTrue(a.isFinishing());
    }
}
