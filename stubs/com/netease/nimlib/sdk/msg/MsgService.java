// Stand-in for the NetEase IM SDK's MsgService: the in-memory message store of the signed-in
// account (one time-ordered list per session), sending, history pages and attachment download.
// Sending always succeeds: the far side sees it through RemotePeer.sent.
package com.netease.nimlib.sdk.msg;

import android.text.TextUtils;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RemotePeer;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class MsgService {
    public static final String MSG_CHATTING_ACCOUNT_NONE = "none";
    static final int NOT_FOUND = 404;

    public final Map<String, List<IMMessage>> sessions = new HashMap<>();
    public String chattingAccount = MSG_CHATTING_ACCOUNT_NONE;

    MsgServiceObserve observe() {
        return NIMClient.getService(MsgServiceObserve.class);
    }

    /** Marks the message sent by the signed-in account; success follows on the main looper. */
    public InvocationFuture<Void> sendMessage(IMMessage msg, boolean resend) {
        if (msg.uuid == null) msg.uuid = UUID.randomUUID().toString();
        if (msg.time == 0) msg.time = System.currentTimeMillis();
        msg.direct = MsgDirectionEnum.Out;
        msg.fromAccount = NIMClient.account;
        msg.status = MsgStatusEnum.sending;
        boolean file = msg.attachment instanceof FileAttachment;
        if (file) msg.attachStatus = AttachStatusEnum.transferring;
        store(msg);
        NIMClient.fire(observe().status, msg);
        InvocationFuture<Void> future = new InvocationFuture<>();
        NIMClient.post(() -> {
            msg.status = MsgStatusEnum.success;
            if (file) {
                FileAttachment a = (FileAttachment) msg.attachment;
                if (a.url == null && a.path != null) a.url = new File(a.path).toURI().toString();
                msg.attachStatus = AttachStatusEnum.transferred;
            }
            RemotePeer.sent.add(msg);
            NIMClient.fire(observe().status, msg);
            future.complete(ResponseCode.RES_SUCCESS, null);
        });
        return future;
    }

    /** Stores the message under the given time without sending; notify reports it as a status change. */
    public void saveMessageToLocalEx(IMMessage msg, boolean notify, long time) {
        msg.time = time;
        store(msg);
        if (notify) NIMClient.fire(observe().status, msg);
    }

    /** Replaces the stored message with the same uuid. */
    public void updateIMMessage(IMMessage msg) {
        List<IMMessage> list = session(msg.sessionId);
        int i = indexOf(list, msg.uuid);
        if (i >= 0) list.set(i, msg);
    }

    public void setChattingAccount(String account, SessionTypeEnum type) {
        chattingAccount = account;
    }

    /**
     * Up to limit messages of the anchor's session older (QUERY_OLD) or newer than the anchor,
     * the ones nearest to it, ascending by time when asc. An anchor time of 0 means "newest".
     */
    public InvocationFuture<List<IMMessage>> queryMessageListEx(IMMessage anchor, QueryDirectionEnum direction, int limit, boolean asc) {
        List<IMMessage> all = session(anchor.sessionId);
        int at = indexOf(all, anchor.uuid);
        boolean old = direction == QueryDirectionEnum.QUERY_OLD;
        List<IMMessage> page = new ArrayList<>();
        for (int i = 0; i < all.size(); i++) {
            long t = all.get(i).time;
            boolean before = at >= 0 ? i < at : anchor.time == 0 || t < anchor.time;
            boolean after = at >= 0 ? i > at : t > anchor.time;
            if (old ? before : after) page.add(all.get(i));
        }
        int n = page.size();
        page = new ArrayList<>(old ? page.subList(Math.max(0, n - limit), n) : page.subList(0, Math.min(limit, n)));
        if (!asc) Collections.reverse(page);
        return new InvocationFuture<List<IMMessage>>().complete(ResponseCode.RES_SUCCESS, page);
    }

    /**
     * Fetches a file attachment from its url (a file:// url or a local path; anything else fails)
     * to its save path: the thumbnail path for a picture when thumb, else the file path.
     */
    public InvocationFuture<Void> downloadAttachment(IMMessage msg, boolean thumb) {
        FileAttachment a = (FileAttachment) msg.attachment;
        boolean toThumb = thumb && a instanceof ImageAttachment;
        String target = toThumb ? a.getThumbPathForSave() : a.getPathForSave();
        msg.attachStatus = AttachStatusEnum.transferring;
        InvocationFuture<Void> future = new InvocationFuture<>();
        NIMClient.post(() -> {
            String src = a.url == null ? null : a.url.startsWith("file:") ? android.net.Uri.parse(a.url).getPath() : a.url;
            boolean ok = false;
            if (src != null && src.startsWith("/") && new File(src).isFile()) {
                try {
                    Files.copy(new File(src).toPath(), new File(target).toPath(), StandardCopyOption.REPLACE_EXISTING);
                    ok = true;
                } catch (IOException ignored) {
                }
            }
            if (ok) {
                if (toThumb) a.thumbPath = target;
                else a.path = target;
            }
            msg.attachStatus = ok ? AttachStatusEnum.transferred : AttachStatusEnum.fail;
            future.complete(ok ? ResponseCode.RES_SUCCESS : NOT_FOUND, null);
        });
        return future;
    }

    public List<IMMessage> session(String sessionId) {
        List<IMMessage> list = sessions.get(sessionId);
        if (list == null) sessions.put(sessionId, list = new ArrayList<>());
        return list;
    }

    /** Puts the message in its session in time order, replacing one with the same uuid. */
    public void store(IMMessage msg) {
        List<IMMessage> list = session(msg.sessionId);
        int old = indexOf(list, msg.uuid);
        if (old >= 0) list.remove(old);
        int i = list.size();
        while (i > 0 && list.get(i - 1).time > msg.time) i--;
        list.add(i, msg);
    }

    static int indexOf(List<IMMessage> list, String uuid) {
        for (int i = 0; i < list.size(); i++) {
            if (TextUtils.equals(list.get(i).uuid, uuid)) return i;
        }
        return -1;
    }
}
