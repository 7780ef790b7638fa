/*
 * Robolectric tests of how the chat adapter binds rows, using keep(), open(), row(), shown(),
 * text(), idle() and the fields inherited from ChatScreen. Each test stores messages first and
 * then opens the chat with "10002". Assertions look at the row at each position, in the order the
 * messages were stored: voice clip playback and its animation, the view type chosen for each
 * message kind, when time labels show, how a collapsed holder is rebound, and how call durations
 * are formatted.
 */
package chat.message.adapter;

import static org.junit.Assert.*;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.milero.michat.ui.ChatScreen;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.attachment.AudioAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.NetCallAttachment;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.audio.ShortAudioPlayer;
import app.chat.core.attachment.CustomAttachment;
import app.chat.core.attachment.PrivateImageAttachment;
import app.chat.core.attachment.QaAttachment;
import app.chat.core.attachment.UnlockedPhotoAttachment;
import chat.attachment.AvInviteAttachment;
import chat.attachment.CoverVideoAttachment;
import chat.message.main.R;
import chat.message.main.attachment.AskGiftAttachment;
import chat.message.main.attachment.GiftAttachment;
import chat.message.main.attachment.LocationAttachment;

/** The chat's rows as MessageAdapter binds them in the opened chat: C4 and the row rules. */
public class MessageAdapterTest extends ChatScreen {
    /**
     * Starts an hour in the past, and each stored message adds 1000 ms, so rows come out in
     * storage order with gaps well under five minutes.
     */
    long t = System.currentTimeMillis() - 3_600_000;

    IMMessage keep(MsgAttachment at, boolean in) {
        return keep(MessageBuilder.createCustomMessage(AVA, SessionTypeEnum.P2P, at), in, t += 1000);
    }

    /**
     * Creates an empty file and registers it as a 5000 ms clip, the same duration given to the
     * audio message, so ShadowMediaPlayer can prepare it.
     */
    IMMessage clip(String name) throws Exception {
        File f = new File(app.getCacheDir(), name);
        f.createNewFile();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(f.getPath()), new ShadowMediaPlayer.MediaInfo(5000, 0));
        return keep(MessageBuilder.createAudioMessage(AVA, SessionTypeEnum.P2P, f, 5000), true, t += 1000);
    }

    /**
     * A clip is shown as playing when the iv_voice background is a running AnimationDrawable.
     */
    boolean animating(int pos) throws Exception {
        Drawable bg = row(pos).findViewById(R.id.iv_voice).getBackground();
        return bg instanceof AnimationDrawable && ((AnimationDrawable) bg).isRunning();
    }

    void tap(int pos) throws Exception {
        row(pos).findViewById(R.id.ll_voice).performClick();
        idle(600); // past the fast-click guard, short of the clip's end
    }

    @Test
    public void c4_tapPlaysAVoiceClip_tapAgainStops_anotherClipTakesOver() throws Exception {
        // The paths are taken before open() so they can be compared with the player's currentPath
        // later.
        String first = ((AudioAttachment) clip("v1.aac").getAttachment()).getPath();
        String second = ((AudioAttachment) clip("v2.aac").getAttachment()).getPath();
        open("10002");
        tap(0);
        ShortAudioPlayer player = ShortAudioPlayer.getInstance();
        assertTrue(player.isPlaying());
        assertEquals(first, player.currentPath);
        assertTrue(animating(0));
        tap(0);
        assertFalse(player.isPlaying());
        assertFalse(animating(0));
        // Restarts the first clip and then taps the second. The single player switches to the
        // second path, and only row 1 keeps animating.
        tap(0);
        tap(1);
        assertTrue(player.isPlaying());
        assertEquals(second, player.currentPath);
        assertFalse(animating(0));
        assertTrue(animating(1));
    }

    @Test
    public void eachMessageKindGetsItsRow() throws Exception {
        keep(MessageBuilder.createTextMessage(AVA, SessionTypeEnum.P2P, "hi"), true, t += 1000);
        keep(MessageBuilder.createTextMessage(AVA, SessionTypeEnum.P2P, "hey"), false, t += 1000);
        MsgAttachment[] kinds = {new QaAttachment(), new CustomAttachment(), new AvInviteAttachment(), new PrivateImageAttachment(),
                new AskGiftAttachment(), new LocationAttachment(), new UnlockedPhotoAttachment("u", "1", 20), new CoverVideoAttachment()};
        for (MsgAttachment k : kinds) keep(k, true);
        GiftAttachment gift = new GiftAttachment();
        keep(gift, true);
        keep(gift, false);
        NetCallAttachment call = new NetCallAttachment.NetCallAttachmentBuilder().withType(1).withStatus(2).build();
        keep(call, true);
        keep(call, false);
        open("10002");
        // Expected view types in storage order: text in/out is 1 and 2; the eight attachment kinds
        // are 3, 4, 9, 14, 15, 18, 20 and 21; gift in/out is 12 and 13; call in/out is 7 and 8.
        int[] want = {1, 2, 3, 4, 9, 14, 15, 18, 20, 21, 12, 13, 7, 8};
        for (int i = 0; i < want.length; i++) assertEquals("row " + i, want[i], a.messageAdapter.getItemViewType(i));
    }

    @Test
    public void timeLabelOnlyAfterMoreThanFiveMinutes() throws Exception {
        // Row 0 gets a label. Row 1 is exactly 300000 ms later, so it gets none. Row 2 is 300001
        // ms after row 1, so it gets one. Row 3 is 1 ms after row 2, so it gets none.
        long[] at = {0, 300_000, 600_001, 600_002};
        for (long ms : at) keep(MessageBuilder.createTextMessage(AVA, SessionTypeEnum.P2P, "x"), true, t + ms);
        open("10002");
        assertTrue(shown(row(0), R.id.tv_time));
        assertFalse(shown(row(1), R.id.tv_time));
        assertTrue(shown(row(2), R.id.tv_time));
        assertFalse(shown(row(3), R.id.tv_time));
    }

    @Test
    public void aCollapsedRowsHolderShowsTheNextMessage() throws Exception {
        IMMessage hidden = MessageBuilder.createTextMessage(AVA, SessionTypeEnum.P2P, "hidden");
        Map<String, Object> ext = new HashMap<>();
        // isShow false collapses the row to height 0. Rebinding the same holder for the next
        // message must restore WRAP_CONTENT and VISIBLE.
        ext.put("isShow", false);
        ext.put("rAccId", AVA);
        hidden.setLocalExtension(ext);
        keep(hidden, true, t += 1000);
        keep(MessageBuilder.createTextMessage(AVA, SessionTypeEnum.P2P, "shown"), true, t += 1000);
        open("10002");
        BaseViewHolder holder = (BaseViewHolder) a.binding.recyclerView.getChildViewHolder(row(0));
        assertEquals(0, holder.itemView.getLayoutParams().height);
        // the same holder bound again for the next message of its kind
        a.messageAdapter.bindViewHolder(holder, 1);
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, holder.itemView.getLayoutParams().height);
        assertEquals(View.VISIBLE, holder.itemView.getVisibility());
    }

    @Test
    public void callDurationIsShownAsMinutesOrHours() throws Exception {
        int[] seconds = {0, 75, 3725, 400_000};
        for (int s : seconds) {
            List<NetCallAttachment.Duration> durations = new ArrayList<>();
            for (String acc : new String[]{"u10001", AVA}) {
                NetCallAttachment.Duration d = new NetCallAttachment.Duration();
                d.accid = acc;
                // Only the u10001 entry varies, and the row follows it rather than AVA's 1. For
                // example, 75 gives 01:15, 3725 gives 01:02:05, and 400000 is capped at 99:59:59.
                d.duration = acc.equals(AVA) ? 1 : s;
                durations.add(d);
            }
            keep(new NetCallAttachment.NetCallAttachmentBuilder().withType(2).withStatus(1).withDurations(durations).build(), false);
        }
        open("10002");
        String[] want = {"00:00", "01:15", "01:02:05", "99:59:59"};
        for (int i = 0; i < want.length; i++) assertEquals(want[i], text(row(i), R.id.tv_content));
    }
}
